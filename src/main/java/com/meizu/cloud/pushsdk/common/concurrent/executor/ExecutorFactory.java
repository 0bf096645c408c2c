package com.meizu.cloud.pushsdk.common.concurrent.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Makes the scheduled executors of the platform tasks (daemon threads). */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    public static ScheduledExecutorService createExecutor() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-task");
            t.setDaemon(true);
            return t;
        });
    }
}
