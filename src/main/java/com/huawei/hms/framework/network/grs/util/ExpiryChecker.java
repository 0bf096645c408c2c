/*
 * Decides whether a millisecond timestamp has passed, either against the current clock or against
 * the clock moved forward by an offset, and treats a null timestamp as expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

public class ExpiryChecker {

    private static final String TAG = "";

    // A missing expiry time counts as expired.
    public static boolean isExpired(Long expiry) {
        // The null check must come first, because unboxing a null Long for the subtraction below
        // would throw NullPointerException.
        if (null == expiry) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            // Compares by subtraction, so with expiry 1000 and now 1500 the result is -500 and the
            // value is expired, while an expiry equal to now gives 0 and still counts as valid.
            if (expiry - now < 0) {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                return true;
            }
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
    }

    // Expired when the expiry time falls before now plus the given offset.
    public static boolean isExpiredWithOffset(Long expiry, long offsetValue) {
        if (null == expiry) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
        try {
            // A positive offset makes values expire early: expiry 2000, now 1500 and offset 600
            // give 2100, and 2000 - 2100 is negative, so this returns true.
            long offsetTime = System.currentTimeMillis() + offsetValue;
            if (expiry - offsetTime < 0) {
                return true;
            }
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
    }
}
