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
public final class k {
    private static volatile k instance;
    private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "stats-jobs");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    private k() {
    }

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    /** Cancels the job with this id. */
    public synchronized void a(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the job once after delaySec, unless a job with its id is still waiting. */
    public synchronized void a(a job, int delaySec) {
        if (isPending(job.a())) {
            return;
        }
        jobs.put(job.a(), pool.schedule(guard(job), delaySec, TimeUnit.SECONDS));
    }

    /** Runs the job every intervalSec from delaySec on; false when a job with its id is scheduled. */
    public synchronized boolean a(a job, int intervalSec, int delaySec) {
        if (isPending(job.a())) {
            return false;
        }
        jobs.put(job.a(), pool.scheduleAtFixedRate(guard(job), delaySec, intervalSec, TimeUnit.SECONDS));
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
    public abstract static class a implements Runnable {
        public abstract String a();
    }
}
