/*
 * Shared executor that runs tasks one at a time, in submission order, on a single thread created
 * at maximum thread priority. Tasks wait in an unbounded queue, so execute neither blocks nor
 * rejects while the pool is running. "Priority" here is the thread's scheduling priority, not an
 * ordering of the tasks.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.Hb3d0e95d;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder()
            .setPriority(Thread.MAX_PRIORITY)
            .setNameFormat(Hb3d0e95d._se_v1("").intern()).build());

    public static class InstanceHolder {
        private static PriorityExecutor instance = new PriorityExecutor();

        public static PriorityExecutor getInstance() {
            return instance;
        }
    }

    public static PriorityExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    private PriorityExecutor() {

    }

    @Override
    public void execute(Runnable command) {
        threadPool.execute(command);
    }
}
