/*
 * Supplies a string resource id that is looked up by a fixed resource name on each call to
 * getStringId. No id is passed to the parent.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class TitleIdProvider extends StringIdProvider {
    public TitleIdProvider() {
        super(null);
    }

    @Override
    public int getStringId() {
        return ResourceLoaderUtil.getStringId(Hb3d0e95d._se_v1("").intern());
    }
}
