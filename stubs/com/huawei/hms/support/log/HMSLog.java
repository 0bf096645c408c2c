// Stand-in for the HMS base library's log facade (not served by any registry here):
// hands each line on to the project's own HMS logger (com.huawei.hms.base.log.HmsLogger), which writes to logcat.
package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.HmsLogger;

public class HMSLog {
    private static final HmsLogger LOGGER = new HmsLogger();

    public static void i(String tag, String msg) {
        LOGGER.print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOGGER.print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOGGER.print(Log.ERROR, tag, msg);
    }
}
