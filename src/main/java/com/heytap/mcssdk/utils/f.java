package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's work off the calling thread, one task at a time. */
public final class f {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private f() {
    }

    public static void b(Runnable task) {
        EXECUTOR.execute(task);
    }
}
