package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Bugly's worker threads (downloads and the receiver's work). */
public final class W {
    private static final W INSTANCE = new W();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private W() {
    }

    public static W c() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        this.executor.execute(task);
    }
}
