/*
 * Final sink for a line that is already formatted, given its priority and tag.
 */
package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int priority, String tag, String msg);
}
