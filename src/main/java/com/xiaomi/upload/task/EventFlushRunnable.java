/*
 * When run, reaches the UploadManager through the EventUploadTask's manager field and calls
 * UploadManager.flushEvents on it.
 */
package com.xiaomi.upload.task;

/** Writes the manager's pending events out. */
final class EventFlushRunnable implements Runnable {
    private final EventUploadTask task;

    EventFlushRunnable(EventUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The manager field is read at run time, not when the runnable is built.
        UploadManager.flushEvents(task.manager);
    }
}
