package com.xiaomi.upload.task;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.k;

final class CounterUploadTask extends k.a {
    public final UploadManager manager;

    public CounterUploadTask(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final String a() {
        return Hb3d0e95d._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (UploadManager.getPendingCounterCount(manager) > 0) {
            UploadManager.getExecutor(manager).execute(new CounterFlushRunnable(this));
        }
    }
}
