/*
 * Computes a flag once from two string properties read through SystemInfo.getStringProperty and
 * keeps it for later calls. The second property is read only when the first equals its expected
 * decoded value, so the result is 0 only when both match, and 1 otherwise.
 */
package com.huawei.updatesdk.system.info;

import apkmanager.stringen.v1.StringDecoder;

/**
 * <p>
 *     Caches a flag derived from two system values: 0 when both match
 *     their expected values, otherwise 1.
 *</p>
 */
public class SystemFlagChecker {

    /**
     * -1 means not yet computed; once 0 or 1 is stored, detectFlag never reads the properties
     * again.
     */
    private static int cachedResult = -1;

    public static int detectFlag() {
        if (-1 == cachedResult) {
            String firstValue = SystemInfo.getStringProperty(StringDecoder._se_v1("").intern(), "");
            if ((StringDecoder._se_v1("").intern()).equals(firstValue)) {
                String secondValue = SystemInfo.getStringProperty(StringDecoder._se_v1("").intern(), "");
                if ((StringDecoder._se_v1("").intern()).equals(secondValue)) {
                    cachedResult = 0;
                } else {
                    cachedResult = 1;
                }
            } else {
                cachedResult = 1;
            }
        }
        return cachedResult;
    }
}
