package com.meizu.cloud.pushsdk.log;

/** A push log: levels, the debug (logcat) switch, the log folder and flushing to it. */
public interface Logger {
    void setDebugEnabled(boolean enable);

    boolean isDebugEnabled();

    void setDirectory(String path);

    void flush(boolean async);

    void info(String tag, String message);

    void debug(String tag, String message);

    void warn(String tag, String message);

    void logErrorMessage(String tag, String message);

    void logError(String tag, String message, Throwable t);
}
