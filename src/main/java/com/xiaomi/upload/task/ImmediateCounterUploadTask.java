package com.xiaomi.upload.task;

import com.xiaomi.push.CounterUploadJob;
import com.xiaomi.push.StatsJobScheduler;

/** Runs the periodic counter upload once, now that the last one is too old. */
final class ImmediateCounterUploadTask extends StatsJobScheduler.Job {
    private final CounterUploadJob job;

    ImmediateCounterUploadTask(UploadManager manager, CounterUploadJob job) {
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
