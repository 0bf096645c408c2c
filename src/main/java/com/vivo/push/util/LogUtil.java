/*
 * Static logging helpers over android.util.Log. Debug-level methods write only while the shared
 * debug flag is on, and it is off until setDebugMode(true) is called. Info, warning and error
 * methods always write. The context variants use the app's package name as the tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * The client's log: debug lines only in debug mode; the "to client" lines also in the app's log
 * under its package name.
 */
public final class LogUtil {
    /**
     * volatile so a change made through PushManager on one thread is seen by logging calls on
     * other threads.
     */
    private static volatile boolean debugMode;

    private LogUtil() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Written whether or not debug mode is on.
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Needs a non-null context, whose package name becomes the tag.
     */
    public static void logToClient(Context context, String msg) {
        Log.i(context.getPackageName(), String.valueOf(msg));
    }

    public static void errorToClient(Context context, String msg) {
        Log.e(context.getPackageName(), String.valueOf(msg));
    }

    /**
     * The one context-tagged method that is gated by debug mode.
     */
    public static void logDebugWithContext(Context context, String msg) {
        if (debugMode) {
            Log.d(context.getPackageName(), String.valueOf(msg));
        }
    }

    public static void logWarnWithContext(Context context, String msg) {
        Log.w(context.getPackageName(), String.valueOf(msg));
    }

    public static void logErrorWithContext(Context context, String msg) {
        Log.e(context.getPackageName(), String.valueOf(msg));
    }
}
