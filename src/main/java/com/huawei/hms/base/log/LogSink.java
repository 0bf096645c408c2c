package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A destination of formatted log lines.
 */
public interface LogSink {
    void println(String line, int level, String tag, String msg);

    void init(Context context, String tag);
}
