/*
 * Analytics data record for GRS events that, on creation, adds two fixed key/value entries to the
 * base data before callers fill in the rest.
 */
package com.huawei.hms.framework.network.grs.c.b;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsHianalyticsData extends HianalyticsBaseData {

    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsHianalyticsData() {

        put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

        put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

    }

}
