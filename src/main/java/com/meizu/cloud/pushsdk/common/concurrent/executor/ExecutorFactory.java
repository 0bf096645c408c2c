package com.meizu.cloud.pushsdk.common.concurrent.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Hands out the one scheduled executor of the platform tasks (a daemon thread). */
public final class ExecutorFactory {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "push-task");
        t.setDaemon(true);
        return t;
    });

    private ExecutorFactory() {
    }

    public static ScheduledExecutorService createExecutor() {
        return EXECUTOR;
    }
}
