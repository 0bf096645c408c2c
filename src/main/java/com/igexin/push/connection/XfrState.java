package com.igexin.push.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// The ranked server addresses of a channel and the link's failures on the current one.
public final class XfrState {
    public static final String TAG = XfrState.class.getName();

    public enum Mode {
        NORMAL(0), BACKUP(1);

        public final int value;

        Mode(int value) {
            this.value = value;
        }

        public static Mode fromValue(int value) {
            return value == BACKUP.value ? BACKUP : NORMAL;
        }
    }

    public volatile Mode mode = Mode.NORMAL;
    public int maxFailCount = 3;
    public long fastInterval = 10_000L;
    public long slowInterval = 300_000L;
    public final AtomicBoolean backupActive = new AtomicBoolean(false);
    public final Object lock = new Object();
    public int index;
    public int failCount;
    public List<CacheEntry> entries = new ArrayList<>();
    // fastest answered probe first
    public final Comparator<CacheEntry> comparator = new Comparator<CacheEntry>() {
        @Override
        public int compare(CacheEntry a, CacheEntry b) {
            return Long.compare(a.getTtl(), b.getTtl());
        }
    };

    public void setEntries(List<CacheEntry> list) {
        synchronized (lock) {
            entries = list == null ? new ArrayList<CacheEntry>() : new ArrayList<>(list);
            Collections.sort(entries, comparator);
            index = 0;
            failCount = 0;
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        backupActive.set(mode == Mode.BACKUP);
    }

    // The link came up: the current address is kept.
    public void reset() {
        synchronized (lock) {
            failCount = 0;
        }
    }

    // The link went down: after maxFailCount failures the next address is used.
    public void disconnect() {
        synchronized (lock) {
            if (++failCount >= maxFailCount && !entries.isEmpty()) {
                index = (index + 1) % entries.size();
                failCount = 0;
            }
        }
    }

    public void activate() {
        setMode(Mode.BACKUP);
    }

    public void clear() {
        synchronized (lock) {
            index = 0;
            failCount = 0;
        }
    }

    public void flush() {
        synchronized (lock) {
            failCount = 0;
        }
    }

    // The server's named entries (UrlConfigHandler): nothing in the tree reads them, so none are kept.
    public void putAll(List<com.igexin.push.connection.cache.CacheEntry> list) {
    }
}
