package com.xiaomi.upload.task;

import com.xiaomi.a.a.b;

/** Hands one event to the manager on its single thread. */
final class EventDispatchRunnable implements Runnable {
    private final UploadManager manager;
    private final b record;

    EventDispatchRunnable(UploadManager manager, b record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.dispatchEvent(manager, record);
    }
}
