package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.log.PushLogger;

/**
 * The push client's log facade: every line goes to the push logger (logcat when the app is
 * debuggable, and the log files).
 */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void i(String tag, String message) {
        PushLogger.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        PushLogger.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        PushLogger.getInstance().logErrorMessage(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        PushLogger.getInstance().logError(tag, message, t);
    }
}
