package com.xiaomi.upload.task;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic event upload once, now that the last one is too old. */
final class ImmediateEventUploadTask extends k.a {
    private final an job;

    ImmediateEventUploadTask(UploadManager manager, an job) {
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
