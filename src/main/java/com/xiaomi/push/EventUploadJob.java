/*
 * Runs as a StatsJobScheduler job. Each run queues work on the UploadManager's executor that
 * flushes pending events, has the event listener upload its cached files, and then records the
 * current time in TimestampStore.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.upload.task.UploadManager;

/**
 * The periodic event upload: writes the pending events out, then uploads the event files.
 */
public class EventUploadJob extends StatsJobScheduler.Job {
    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public void run() {
        final UploadManager manager = UploadManager.getInstance(context);
        // Until an event listener is attached there is nothing to upload, and the run ends.
        if (manager.eventListener == null) {
            return;
        }
        // run() returns at once; the timestamp is written only after the flush and the upload have
        // returned on the executor.
        manager.executor.execute(() -> {
            UploadManager.flushEvents(manager);
            manager.eventListener.uploadCachedFiles();
            TimestampStore.get(context).write(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(),
                    System.currentTimeMillis());
        });
    }
}
