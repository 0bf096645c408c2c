package com.xiaomi.upload.task;

import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.StatsJobScheduler;

/** Runs the periodic event upload once, now that the last one is too old. */
final class ImmediateEventUploadTask extends StatsJobScheduler.Job {
    private final EventUploadJob job;

    ImmediateEventUploadTask(UploadManager manager, EventUploadJob job) {
        this.job = job;
    }

    @Override
    public String getId() {
        return job.getId();
    }

    @Override
    public void run() {
        job.run();
    }
}
