/*
 * Filters log calls by a minimum level, turns each one into a LogEntry that records its caller,
 * and hands the formatted line with the raw tag and message to one LogSink shared by every
 * instance. init sets the threshold and the tag that each entry shows as its log name, then
 * initializes that shared sink. Until init runs, tag is null and the threshold is Log.INFO.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class HmsLogger {
    /**
     * Static, so every logger writes through the same sink, and each init call initializes it
     * again.
     */
    public static final LogSink printer = new LogcatPrinter();

    public int level = Log.INFO;

    public String tag;

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;

        printer.init(context, StringDecoder._se_v1("").intern());
    }

    public void print(int level, String tag, String message) {
        if (isLoggable(level)) {
            LogEntry record = buildRecord(level, tag, message, null);
            String line = record.formatHeader() + record.formatMessage();
            printer.println(line, level, tag, message);
        }
    }

    public void printThrowable(int level, String tag, String message, Throwable throwable) {
        if (isLoggable(level)) {
            LogEntry record = buildRecord(level, tag, message, throwable);
            String line = record.formatHeader() + record.formatMessage();
            // The sink receives the stack trace appended to the message, and the entry already
            // holds its own copy.
            printer.println(line, level, tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Skips the isLoggable check and puts a newline between the header and the message.
     */
    public void logInfo(String logName, String message) {
        LogEntry record = buildRecord(Log.INFO, logName, message, null);
        String line = record.formatHeader() + '\n' + record.formatMessage();
        printer.println(line, Log.INFO, logName, message);
    }

    /**
     * Android levels rise with severity, so with the default INFO (4) a DEBUG (3) call is dropped
     * and a WARN (5) call passes.
     */
    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public final LogEntry buildRecord(int level, String tag, String message, Throwable throwable) {
        // This logger's tag becomes the entry's logName, and the call's tag becomes the entry's
        // tag.
        LogEntry record = new LogEntry(8, this.tag, level, tag);
        record.append(message);
        if (throwable != null) {
            record.appendThrowable(throwable);
        }
        return record;
    }

}
