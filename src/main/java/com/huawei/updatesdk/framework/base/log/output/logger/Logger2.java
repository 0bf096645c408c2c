package com.huawei.updatesdk.framework.base.log.output.logger;

import android.util.Log;

import com.huawei.updatesdk.log.UpdateLog;

/** The SDK's logger under its second set of names; it writes through UpdateLog. */
public class Logger2 extends UpdateLog {
    public static void debug(String tag, String msg) {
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
