/*
 * Turns a message and an optional throwable into output at the given priority.
 */
package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable tr);
}
