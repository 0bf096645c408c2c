/*
 * Writes the raw message to logcat under a prefixed tag. When next is set, it passes the same call
 * down the chain, including the formatted line that it does not use itself. init only forwards.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogcatPrinter implements LogSink {
    public LogSink next;

    @Override
    public void println(String line, int level, String tag, String message) {
        Log.println(level, StringDecoder._se_v1("").intern() + tag, message);

        if (null != next) {
            next.println(line, level, tag, message);
        }
    }

    @Override
    public void init(Context context, String tag) {
        if (null != next) {
            next.init(context, tag);
        }
    }
}
