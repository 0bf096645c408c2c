/*
 * A static logging facade whose public log method formats a message, prefixes it with a timestamp
 * from a per-thread date format and hands it to a file-backed Logger. The Logger is built lazily
 * on first use under the class lock. Logging runs when enable is set, or when the PushGlobals
 * debug switch is on and its expiry time has not passed. The private Android-log helpers write
 * only when enable is true; the debug and info ones also skip null tags and tags held in
 * ignoredTag.
 */
package com.igexin.util.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.PushGlobals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebugLog {
    public static final String EMPTY = "";
    private static Logger anotherLogger;
    public static boolean enable;
    private static boolean initialized;
    private static final List<String> ignoredTag = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
     * initialValue.
     */
    private static final ThreadLocal<DateFormat> simpleDateFormat = new ThreadLocal<DateFormat>() {
        @SuppressLint("SimpleDateFormat")
        private static DateFormat createFormat() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public final DateFormat initialValue() {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }
    };

    static {
        ignoredTag.add(StringDecoder._se_v1("").intern());
        ignoredTag.add(StringDecoder._se_v1("").intern());
        ignoredTag.add(StringDecoder._se_v1("").intern());
    }

    public static void disable() {
        if (anotherLogger != null) {
            anotherLogger.enableLog(false);
        }
    }

    private static void noop() {
    }

    private static void logSimple(String tag, String message) {
        log(tag, new Object[0]);
    }

    private static void warn(String tag, String message) {
        if (enable) {
            Log.w(tag, message);
        }
    }

    private static void debugLog(String tag, String message) {
        if (enable && tag != null && !ignoredTag.contains(tag)) {
            Log.d(tag, message);
        }
    }

    private static void error(String tag, String message) {
        if (enable) {
            Log.e(tag, message);
        }
    }

    private static void info(String tag, String message) {
        if (enable && tag != null && !ignoredTag.contains(tag)) {
            Log.i(tag, message);
        }
    }

    public static void log(String format, Object... args) {
        // Only logs when enabled, or while the global debug switch is on and not yet expired.
        if (!enable && (!PushGlobals.debugEnabled || PushGlobals.debugExpiry < System.currentTimeMillis())) {
            return;
        }
        // initialized is read without the lock and checked again inside it, so only one thread
        // runs init at a time; if init fails, initialized stays false and later calls retry.
        if (!initialized) {
            synchronized (DebugLog.class) {
                if (!initialized) {
                    initialized = init();
                }
            }
        }
        if (anotherLogger != null) {
            // With no arguments the format string is used as is, so a percent sign in it is not
            // parsed.
            String message = args.length > 0 ? String.format(format, args) : format;
            String line = simpleDateFormat.get().format(new Date()) + StringDecoder._se_v1("").intern() + message;
            anotherLogger.log(line);
        }
    }

    private static boolean init() {
        Context context = CoreHelper.appContext;
        // Falls back to InvokeUtil when CoreHelper has no context yet; with neither, no Logger is
        // built and log writes nothing.
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null) {
                return false;
            }
        }
        // The log path joins the external directory path, the app's package name and a fixed
        // suffix.
        String path = FileStore.getExternalDirPath(context) + context.getPackageName()
                + StringDecoder._se_v1("").intern();
        anotherLogger = new Logger.Builder().setPath(path).enableLog(true).build();
        return true;
    }
}
