/*
 * Static helpers that write to the Android log. Error, info and warning entries put a shared
 * prefix before the caller's tag, and the shorter-named methods only forward to those three
 * levels.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

public class UpdateLog {
    public static void logError(String tag, String msg) {
        Log.e(Hb3d0e95d._se_v1("").intern() + tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        // The stack trace goes after a newline, so the message and the whole trace are written as
        // a single error entry under the prefixed tag.
        logError(tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(Hb3d0e95d._se_v1("").intern() + tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(Hb3d0e95d._se_v1("").intern() + tag, msg);
    }

    public static void debug(String tag, String msg) {
        // Unlike the other levels, debug output uses the caller's tag exactly as given, with no
        // shared prefix.
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        logException(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        logException(tag, msg, t);
    }
}
