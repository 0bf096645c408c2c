/*
 * Wraps one process-wide cached thread pool. Each task runs on an idle thread or a new one, so a
 * long download does not wait behind other work.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Bugly's worker threads (downloads and the receiver's work). */
public final class WorkerThreads {
    private static final WorkerThreads INSTANCE = new WorkerThreads();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private WorkerThreads() {
    }

    public static WorkerThreads getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        this.executor.execute(task);
    }
}
