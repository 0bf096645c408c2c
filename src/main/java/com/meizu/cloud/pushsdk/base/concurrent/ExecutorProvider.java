package com.meizu.cloud.pushsdk.base.concurrent;

import com.meizu.cloud.pushsdk.executor.SerialExecutor;

import java.util.concurrent.Executor;

/** The executor for work that must run one job after the other. */
public final class ExecutorProvider {
    private ExecutorProvider() {
    }

    public static Executor getExecutor() {
        return SerialExecutor.getInstance();
    }
}
