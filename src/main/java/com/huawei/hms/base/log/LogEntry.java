/*
 * Holds one log record: a message buffer plus the time, thread id, process id and caller's file
 * and line, all captured when the constructor runs. Callers append text, then render a bracketed
 * header with formatHeader and the space-prefixed message with formatMessage. toString joins both.
 * The header reads [time level/tag/logName pid:threadId file:line].
 */
package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogEntry {
    public final StringBuilder message = new StringBuilder();
    /**
     * Index into the current thread's stack trace from which captureCaller takes the file name and
     * line number.
     */
    public int stackDepth;
    public String logName;
    public int level;
    public String tag = StringDecoder._se_v1("").intern();
    public long timestamp = 0L;
    public long threadId = 0L;
    public String fileName;
    public int lineNumber;
    public int pid;

    public LogEntry(int depth, String logName, int level, String tag) {
        this.stackDepth = depth;

        this.logName = logName;
        this.level = level;
        // A null tag keeps the default set by the field initializer.
        if (null != tag) {
            this.tag = tag;
        }

        captureCaller();
    }

    /**
     * Known Android levels map to decoded names, and any other value prints as its number, so
     * VERBOSE (2) shows as "2".
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.DEBUG:
                return StringDecoder._se_v1("").intern();
            case Log.INFO:
                return StringDecoder._se_v1("").intern();
            case Log.WARN:
                return StringDecoder._se_v1("").intern();
            case Log.ERROR:
                return StringDecoder._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    /**
     * Generic so that chars, strings and other objects go through StringBuilder.append, and it
     * returns this so calls can be chained.
     */
    public <T> LogEntry append(T element) {
        message.append(element);
        return this;
    }

    public LogEntry appendThrowable(Throwable throwable) {
        append('\n').append(Log.getStackTraceString(throwable));
        return this;
    }

    public String formatMessage() {
        StringBuilder builder = new StringBuilder();

        appendMessage(builder);

        return builder.toString();
    }

    public final StringBuilder appendMessage(StringBuilder builder) {
        // The leading space separates the message from the header when both are written into one
        // builder.
        return builder.append(' ').append(message.toString());
    }

    public final LogEntry captureCaller() {
        timestamp = System.currentTimeMillis();

        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        pid = Process.myPid();

        // Record the source file and line of the stack frame at stackDepth
        StackTraceElement[] stackTraces = thread.getStackTrace();
        // If the stack has no frame at stackDepth, fileName stays null and lineNumber stays 0, so
        // the header shows null:0.
        if (stackTraces.length > stackDepth) {
            StackTraceElement stackTrace = stackTraces[stackDepth];
            fileName = stackTrace.getFileName();
            lineNumber = stackTrace.getLineNumber();
        }

        return this;
    }

    public final StringBuilder appendHeader(StringBuilder builder) {
        // A new formatter is built on each call from a decoded pattern and the default locale. The
        // time it prints is the construction time, not the time of formatting.
        String pattern = StringDecoder._se_v1("").intern();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());

        builder.append('[').append(formatter.format(timestamp)).append(' ').append(levelName(level)).append('/').append(tag).append('/').append(logName).append(' ').append(pid).append(':').append(threadId).append(' ').append(fileName).append(':').append(lineNumber).append(']');

        return builder;
    }

    public String formatHeader() {
        StringBuilder builder = new StringBuilder();

        appendHeader(builder);

        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        appendHeader(builder);
        appendMessage(builder);

        return builder.toString();
    }
}
