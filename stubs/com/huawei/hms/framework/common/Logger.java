// Stand-in for the HMS framework-common library's Logger (not served by any registry here):
// formats the message with its arguments and writes it to android.util.Log; a trailing Throwable is logged with it.
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    public static void v(String tag, String fmt, Object... args) {
        println(Log.VERBOSE, tag, fmt, args);
    }

    public static void d(String tag, String fmt, Object... args) {
        println(Log.DEBUG, tag, fmt, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        println(Log.INFO, tag, fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        println(Log.WARN, tag, fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        println(Log.ERROR, tag, fmt, args);
    }

    private static void println(int level, String tag, String fmt, Object... args) {
        Throwable t = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        String msg = fmt == null ? "" : fmt;
        if (args != null && args.length > 0) {
            try {
                msg = msg.contains("%") ? String.format(msg, args) : msg + " " + Arrays.deepToString(args);
            } catch (RuntimeException e) {
                msg = msg + " " + Arrays.deepToString(args);
            }
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tag == null ? "" : tag, msg);
    }
}
