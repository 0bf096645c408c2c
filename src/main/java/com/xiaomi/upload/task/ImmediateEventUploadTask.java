package com.xiaomi.upload.task;

import com.xiaomi.push.an;
import com.xiaomi.push.StatsJobScheduler;

/** Runs the periodic event upload once, now that the last one is too old. */
final class ImmediateEventUploadTask extends StatsJobScheduler.Job {
    private final an job;

    ImmediateEventUploadTask(UploadManager manager, an job) {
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
