package com.xiaomi.upload.task;

import com.xiaomi.a.a.StatsCounter;

/** Hands one counter to the manager on its single thread. */
final class CounterDispatchRunnable implements Runnable {
    private final UploadManager manager;
    private final StatsCounter record;

    CounterDispatchRunnable(UploadManager manager, StatsCounter record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.dispatchCounter(manager, record);
    }
}
