/*
 * Holds two shared thread pools for background work, each naming its threads through
 * NamedThreadFactory.
 */
package com.huawei.updatesdk.tasks;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {
    /**
     * Exactly two threads; the unbounded queue makes surplus tasks wait instead of being rejected,
     * and the 10-second keep-alive has no threads above the core size to apply to.
     */
    public final static ThreadPoolExecutor fixedExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(Hb3d0e95d._se_v1("").intern()));
    public final static ThreadPoolExecutor cachedExecutor = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(Hb3d0e95d._se_v1("").intern()));

    public static class NamedThreadFactory implements ThreadFactory {
        private String prefix;
        private final AtomicInteger counter = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        public Thread newThread(Runnable r) {
            // The counter belongs to each factory and is atomic, so its threads get distinct
            // suffixes starting at 1 even when created concurrently.
            return new Thread(r, prefix + Hb3d0e95d._se_v1("").intern() + counter.incrementAndGet());
        }
    }
}
