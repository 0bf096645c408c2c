package com.xiaomi.upload.task;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic counter upload once, now that the last one is too old. */
final class ImmediateCounterUploadTask extends k.a {
    private final ao job;

    ImmediateCounterUploadTask(UploadManager manager, ao job) {
        this.job = job;
    }

    @Override
    public String a() {
        return job.a();
    }

    @Override
    public void run() {
        job.run();
    }
}
