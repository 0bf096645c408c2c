/*
 * Hands each line to Log.println at the given priority.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Writes to logcat. */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
