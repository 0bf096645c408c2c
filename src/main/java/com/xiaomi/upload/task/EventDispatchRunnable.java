package com.xiaomi.upload.task;

import com.xiaomi.a.a.StatsEvent;

/** Hands one event to the manager on its single thread. */
final class EventDispatchRunnable implements Runnable {
    private final UploadManager manager;
    private final StatsEvent record;

    EventDispatchRunnable(UploadManager manager, StatsEvent record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.dispatchEvent(manager, record);
    }
}
