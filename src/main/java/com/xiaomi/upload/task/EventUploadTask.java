/*
 * A scheduler job that, when run, hands an EventFlushRunnable to the manager's executor only if
 * the manager reports more than zero pending events; otherwise it does nothing.
 */
package com.xiaomi.upload.task;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.StatsJobScheduler;

final class EventUploadTask extends StatsJobScheduler.Job {
    public final UploadManager manager;

    public EventUploadTask(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final String getId() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (UploadManager.getPendingEventCount(manager) > 0) {
            UploadManager.getExecutor(manager).execute(new EventFlushRunnable(this));
        }
    }
}
