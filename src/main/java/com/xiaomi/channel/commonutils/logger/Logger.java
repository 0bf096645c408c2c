/*
 * Sends every message to logcat under one tag, with one method per level. error() and
 * logException() log only the throwable with an empty message text.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/**
 * The stats part's logger: every level goes to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "xiaomi";

    private Logger() {
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logException(Throwable t) {
        // Same output as error(); both names lead to one log call.
        error(t);
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
