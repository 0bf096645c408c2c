/*
 * Buffers log entries in memory and writes them to a log file through LogFileWriter in batches.
 * Each logging method echoes to Logcat only when debug output is on. Then, while holding the
 * buffer's lock, it arms a delayed main-thread flush if the buffer was empty, appends a
 * timestamped LogEntry, and flushes at once when the buffer reaches its size limit. flush moves
 * the buffer contents into a local copy under the same lock and cancels the pending timer. It then
 * writes the copy either on a single background worker or on the calling thread.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements Logger {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list is synchronized, but the log methods and flush also lock on it explicitly, so each
     * size check with its add, and each copy with its clear, happens as one step.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList());
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(Hb3d0e95d._se_v1("").intern());
    private final String processId = String.valueOf(android.os.Process.myPid());
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + Hb3d0e95d._se_v1("").intern();
    /**
     * This is in seconds and is multiplied by 1000 in scheduleFlush because postDelayed takes
     * milliseconds, so the default 60 becomes a 60000 ms delay.
     */
    private long flushIntervalSeconds = 60;
    /**
     * With the default of 10, the tenth buffered entry triggers an immediate flush instead of
     * waiting for the timer.
     */
    private int maxBufferedEntries = 10;
    /**
     * One core and one maximum thread with an unbounded queue, so asynchronous flushes run one at
     * a time in the order they were submitted.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactoryBuilder().setNameFormat(Hb3d0e95d._se_v1("").intern()).build());
    private boolean debugEnabled = false;

    public BufferedLogger() {
        // Lets the single worker thread exit after 30 idle seconds; the executor starts a new one
        // on the next submitted flush.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The header is built when the entry is created, so the timestamp and thread id record when
     * the message was logged, not when it was flushed.
     */
    public class LogEntry {
        public final String line;
        public final String message;
        public final String tag;

        public LogEntry(String level, String tag, String message) {
            String dateStr = BufferedLogger.this.dateFormat.format(new Date());
            String separator = Hb3d0e95d._se_v1("").intern();
            // The header is the formatted date, a separator, the process id followed by the
            // calling thread's id, another separator and the level text.
            this.line = dateStr + separator + BufferedLogger.this.processId + "" + Thread.currentThread().getId() + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Only the entry that lands in an empty buffer arms the timer, and later entries rely on that
     * single pending post. Callers hold the buffer lock so this check and the following add are
     * not split by a flush.
     */
    private void scheduleFlush() {
        if (this.buffer.size() == 0) {
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BufferedLogger.this.flush(true);
                }
            }, this.flushIntervalSeconds * 1000);
        }
    }

    private void flushIfFull() {
        // This flushes asynchronously, so entries added before the worker takes its copy are
        // written in the same batch.
        if (this.buffer.size() == this.maxBufferedEntries) {
            flush(true);
        }
    }

    /**
     * A failed add is reported to Logcat and the entry is dropped instead of the exception
     * reaching the caller.
     */
    private void addToBuffer(LogEntry entry) {
        try {
            this.buffer.add(entry);
        } catch (Exception e) {
            Log.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDebugEnabled(boolean enable) {
        this.debugEnabled = enable;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDirectory(String path) {
        this.logDir = path;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void flush(boolean async) {
        Runnable flusher = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                List<LogEntry> bufferCopy;
                // The copy, the clear and the cancelling of the pending timer happen under the
                // buffer's lock, so each buffered entry ends up in exactly one copy.
                synchronized (BufferedLogger.this.buffer) {
                    BufferedLogger.this.handler.removeCallbacksAndMessages(null);
                    bufferCopy = new ArrayList<>(BufferedLogger.this.buffer);
                    BufferedLogger.this.buffer.clear();
                }
                try {
                    try {
                        // logDir is read when the flush runs, so a setDirectory call takes effect
                        // on the next flush; entries are written in the order they were added.
                        BufferedLogger.this.fileWriter.open(BufferedLogger.this.logDir);
                        for (LogEntry entry : bufferCopy) {
                            BufferedLogger.this.fileWriter.write(entry.line, entry.tag, entry.message);
                        }
                    } catch (Throwable th) {
                        try {
                            BufferedLogger.this.fileWriter.close();
                        } catch (Exception e) {
                        }
                        throw th;
                    }
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e2) {
                    }
                } catch (Exception e3) {
                }
            }
        };
        // The timed flush posted on the main looper passes true, so the file work is handed to the
        // worker instead of running on the main thread.
        if (async && this.executor != null) {
            this.executor.execute(flusher);
        } else {
            flusher.run();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void info(String tag, String message) {
        // The entry is buffered whether or not debug output is on; only the Logcat echo depends on
        // the flag.
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(Hb3d0e95d._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void debug(String tag, String message) {
        if (this.debugEnabled) {
            Log.d(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(Hb3d0e95d._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void logErrorMessage(String tag, String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(Hb3d0e95d._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void logError(String tag, String message, Throwable t) {
        if (this.debugEnabled) {
            Log.e(tag, message, t);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            // The stack trace of t is appended to the message, so it is written to the file as
            // part of the same entry.
            addToBuffer(new LogEntry(Hb3d0e95d._se_v1("").intern(), tag, message + Hb3d0e95d._se_v1("").intern() + Log.getStackTraceString(t)));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void warn(String tag, String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(Hb3d0e95d._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    /**
     * These static accessors return the logger's own fields; getBuffer hands out the live buffer
     * list, not a copy.
     */
    public static List getBuffer(BufferedLogger logger) {
        return logger.buffer;
    }

    public static Handler getHandler(BufferedLogger logger) {
        return logger.handler;
    }

    public static String getLogDir(BufferedLogger logger) {
        return logger.logDir;
    }

    public static LogFileWriter getFileWriter(BufferedLogger logger) {
        return logger.fileWriter;
    }

    public static SimpleDateFormat getDateFormat(BufferedLogger logger) {
        return logger.dateFormat;
    }

    public static String getProcessId(BufferedLogger logger) {
        return logger.processId;
    }
}
