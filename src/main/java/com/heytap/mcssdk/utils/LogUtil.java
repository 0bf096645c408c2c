/*
 * Writes debug and error lines under the one tag "mcssdk". String.valueOf turns a null message
 * into the text "null".
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** The SDK's log. */
public final class LogUtil {
    private static final String TAG = "mcssdk";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
