/*
 * The static methods forward to android.util.Log at the level their names give. The instance
 * methods, reached through INSTANCE, log at error level for log and logError and at warning level
 * for logWarning. logException passes the throwable on, so its stack trace is logged too.
 */
package unnamed;

import android.util.Log;

/** The log facade of this package; LogUtil, LogHelper and ErrorLogger are the same class. */
public class Logger {

    public static final Logger INSTANCE = new Logger();

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
