/*
 * Sends each record down two paths. The logcat formatter runs only while logcatEnable is true, and
 * the file path asks PropertyLogController whether to write. The setters write straight into the
 * formatter and destination fields, so they act on the next record, and calling them more than
 * once adds up.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.controller.PropertyLogController;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.destination.FileLogDestination;
import com.getui.gtc.base.log.format.DetailedLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

import java.io.File;

/**
 * Sends each record to logcat (when enabled) and, when the property file switches it on,
 * to the encrypted log file.
 */
public class Logger {

    /**
     * Formats records and writes them to logcat through DefaultLogDestination.
     */
    private final SimpleLogFormatter logcat = new SimpleLogFormatter(new DefaultLogDestination());
    private final FileLogDestination fileDestination;
    private final DetailedLogFormatter fileFormatter;
    private final PropertyLogController fileController;
    /**
     * Affects only the logcat path. File logging is decided separately by fileController.
     */
    private boolean logcatEnable = true;

    public Logger(Context context) {
        fileDestination = new FileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(context, fileDestination);
        fileController = new PropertyLogController(context, fileFormatter);
    }

    /**
     * Both paths get the same tag, because log() itself always passes a null tag.
     */
    public void setGlobalTag(String tag) {
        logcat.tag = tag;
        fileFormatter.tag = tag;
    }

    public void setFileEnableProperty(String key) {
        fileController.loadConfig(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    /**
     * Each call appends again, so two calls add the suffix twice. The file stays in the same
     * directory under the new name.
     */
    public void setLogFileNameSuffix(String suffix) {
        fileDestination.fileName += suffix;
        fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
    }

    /**
     * Adds to the current depth of both formatters, so repeated calls add up.
     */
    public void setStackOffset(int offset) {
        logcat.stackDepth += offset;
        fileFormatter.stackDepth += offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable tr) {
        log(Log.WARN, null, tr);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, null, tr);
    }

    public void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    /**
     * The file path runs whether or not logcat output is enabled.
     */
    private void log(int priority, String msg, Throwable tr) {
        if (logcatEnable) {
            logcat.log(priority, null, msg, tr);
        }
        filelog(priority, null, msg, tr);
    }

    /** Writes to the log file only, when the controller allows it. */
    public void filelog(int priority, String tag, String msg, Throwable tr) {
        if (fileController.isLoggable(priority, tag)) {
            fileController.log(priority, tag, msg, tr);
        }
    }
}
