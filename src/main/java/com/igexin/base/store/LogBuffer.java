/*
 * Logger that queues lines in memory for BatchWriter to write out in batches. Constructing one
 * registers it with the BatchWriter singleton and starts that writer's scheduler if it is not
 * already running.
 */
package com.igexin.base.store;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.base.api.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogBuffer implements Logger {
    /**
     * Copy-on-write list, so log can add lines from any thread while the scheduler thread removes
     * them.
     */
    public final List<String> pendingLines = new CopyOnWriteArrayList();
    /**
     * BatchWriter.run reads this threshold and flushIntervalMs to decide when to flush.
     */
    public int maxPending = 10;
    public long flushIntervalMs = 30000;
    public String filePath;
    public String cipherKey;
    private final Pattern namePattern = Pattern.compile(Hb3d0e95d._se_v1("").intern());
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Set at construction, so the first time-based flush comes one interval after creation.
     */
    public long lastFlushTime = SystemClock.elapsedRealtime();

    public LogBuffer() {
        BatchWriter instance = BatchWriter.getInstance();
        if (!instance.buffers.contains(this)) {
            instance.buffers.add(this);
        }
    }

    /**
     * If the pattern matches, the first match is replaced with the current date formatted by group
     * 2. With no match or any error, the path is returned unchanged.
     */
    public final String resolveFileName(String str) {
        try {
            Matcher matcher = this.namePattern.matcher(str);
            if (matcher.find()) {
                return str.replaceFirst(Hb3d0e95d._se_v1("").intern(),
                        new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
            return str;
        } catch (Throwable th) {
            th.printStackTrace();
            return str;
        }
    }

    @Override
    public final void enableLog(boolean bl) {
        this.enabled.set(bl);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled.get();
    }

    @Override
    public final void log(String str) {
        // While disabled, lines are dropped rather than queued.
        if (isEnabled()) {
            this.pendingLines.add(str);
        }
    }
}
