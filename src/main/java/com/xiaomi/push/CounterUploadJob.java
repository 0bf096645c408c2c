/*
 * Runs as a StatsJobScheduler job. Each run queues work on the UploadManager's executor that
 * flushes pending counters, has the counter listener upload its cache, and then records the
 * current time in TimestampStore.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.upload.task.UploadManager;

/**
 * The periodic counter upload: writes the pending counters out, then uploads the counter files.
 */
public class CounterUploadJob extends StatsJobScheduler.Job {
    private final Context context;

    public CounterUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public void run() {
        final UploadManager manager = UploadManager.getInstance(context);
        // Until a counter listener is attached there is nothing to upload, and the run ends.
        if (manager.counterListener == null) {
            return;
        }
        // The work runs on the executor, so run() returns without waiting; the timestamp is
        // written only after the flush and the upload return.
        manager.executor.execute(() -> {
            UploadManager.flushCounters(manager);
            manager.counterListener.uploadCache();
            TimestampStore.get(context).write(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(),
                    System.currentTimeMillis());
        });
    }
}
