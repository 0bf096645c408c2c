/*
 * A single-thread scheduled executor, shared through one instance, so tasks never run at the same
 * time.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread that runs tasks in order, at once or after a delay.
 */
public final class ScheduleQueue {

    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    /**
     * A daemon thread, so queued tasks do not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gtc-schedule");
        t.setDaemon(true);
        return t;
    });

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Runs after the tasks already queued. An exception a task throws is kept in its hidden
     * future, so no one sees it, and the thread keeps running.
     */
    public void addSchedule(Runnable task) {
        executor.execute(task);
    }

    /**
     * A delay of zero or less runs the task as soon as the thread is free.
     */
    public void addSchedule(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
