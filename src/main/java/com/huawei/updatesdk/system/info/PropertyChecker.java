package com.huawei.updatesdk.system.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

/**
 * <p>
 *     PropertyChecker compares a system value with an expected value,
 *     remembering the last value read.
 *</p>
 */
public class PropertyChecker {

    private static String lastValue = "";

    /**
     * <p>Check system attributes.</p>
     *
     */
    public static boolean isPropertyEmpty() {
        if (StringDecoder._se_v1("").intern().equals(lastValue)) {
            return true;
        }
        lastValue = SystemInfo.getStringProperty(StringDecoder._se_v1("").intern(), "");
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + lastValue);
        if (!TextUtils.isEmpty(lastValue)) {
            return StringDecoder._se_v1("").intern().equals(lastValue);
        } else {
            return false;
        }
    }
}
