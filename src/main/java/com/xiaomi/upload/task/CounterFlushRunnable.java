/*
 * When run, reaches the UploadManager through the CounterUploadTask's manager field and calls
 * UploadManager.flushCounters on it.
 */
package com.xiaomi.upload.task;

/** Writes the manager's pending counters out. */
final class CounterFlushRunnable implements Runnable {
    private final CounterUploadTask task;

    CounterFlushRunnable(CounterUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The manager field is read at run time, not when the runnable is built.
        UploadManager.flushCounters(task.manager);
    }
}
