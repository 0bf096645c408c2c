/*
 * Decides whether a record at a given level and tag should be written, and writes the ones it
 * accepts.
 */
package com.getui.gtc.base.log;

public interface ILogController {
    boolean isLoggable(int flag, String tag);

    void log(int flag, String tag, String msg, Throwable tr);
}
