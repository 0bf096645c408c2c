package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The stats part's job scheduler: one-shot and periodic jobs, each known by its id.
 */
public final class StatsJobScheduler {
    private static volatile StatsJobScheduler instance;
    private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "stats-jobs");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    private StatsJobScheduler() {
    }

    public static StatsJobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsJobScheduler.class) {
                if (instance == null) {
                    instance = new StatsJobScheduler();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the job once after delaySec, unless a job with its id is still waiting. */
    public synchronized void schedule(Job job, int delaySec) {
        if (isPending(job.getId())) {
            return;
        }
        jobs.put(job.getId(), pool.schedule(guard(job), delaySec, TimeUnit.SECONDS));
    }

    /** Runs the job every intervalSec from delaySec on; false when a job with its id is scheduled. */
    public synchronized boolean schedulePeriodic(Job job, int intervalSec, int delaySec) {
        if (isPending(job.getId())) {
            return false;
        }
        jobs.put(job.getId(), pool.scheduleAtFixedRate(guard(job), delaySec, intervalSec, TimeUnit.SECONDS));
        return true;
    }

    private boolean isPending(String id) {
        ScheduledFuture<?> future = jobs.get(id);
        return future != null && !future.isDone();
    }

    private static Runnable guard(final Runnable job) {
        return () -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                Logger.error(e);
            }
        };
    }

    /** A job: its id, and what it runs. */
    public abstract static class Job implements Runnable {
        public abstract String getId();
    }
}
