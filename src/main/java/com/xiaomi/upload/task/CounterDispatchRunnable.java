package com.xiaomi.upload.task;

import com.xiaomi.a.a.c;

/** Hands one counter to the manager on its single thread. */
final class CounterDispatchRunnable implements Runnable {
    private final UploadManager manager;
    private final c record;

    CounterDispatchRunnable(UploadManager manager, c record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.dispatchCounter(manager, record);
    }
}
