/*
 * Pairs a CacheEntry with a listener and runs a Probe for it on a static thread pool shared by all
 * checkers, keeping the Future so the probe can be cancelled. The pool has no core threads, up to
 * 12 workers and a SynchronousQueue, so each submit needs a free or new thread, and a submit
 * beyond 12 running probes is refused by the executor. startTask and setListener lock on
 * ChannelListener.class, the same monitor Probe holds while reporting, so clearing the listener
 * blocks any later report.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectivityChecker {

    private static final String TAG = "";
    private static final long keepAliveSeconds = 60L;
    /**
     * Created lazily by either submit method and set to null when shut down, so the next submit
     * builds a new pool.
     */
    public static ThreadPoolExecutor executor;

    public CacheEntry entry;
    public boolean running;
    public ChannelListener listener;
    public Future<CacheEntry> task;

    private void setEntry(CacheEntry entry) {
        this.entry = entry;
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    private static boolean isRunning(ConnectivityChecker cc) {
        return cc.running;
    }

    private static ChannelListener getListener(ConnectivityChecker cc) {
        return cc.listener;
    }

    private static CacheEntry getEntryOf(ConnectivityChecker cc) {
        return cc.entry;
    }

    private static String describe(ConnectivityChecker cc) {
        return cc.getAddressInfo();
    }

    private static void shutdownExecutor() {
        // Only shuts the pool down when exactly one address is configured.
        if (SDKUrlConfig.getXfrAddress().length == 1 && executor != null) {
            try {
                executor.shutdownNow();
                executor = null;
            } catch (Throwable ignored) {}
        }
    }

    private CacheEntry getEntry() {
        return entry;
    }

    private void startTask() {
        // Submits only while a listener is set, checked under the same lock Probe uses to report.
        synchronized (ChannelListener.class) {
            if (listener != null) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                }
                task = executor.submit(new Probe(this));
            }
        }
    }

    /**
     * Unlike startTask, submits without taking the lock and without checking for a listener.
     */
    final void submitTask() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        task = executor.submit(new Probe(this));
    }

    public void finish() {
        getAddressInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(Hb3d0e95d._se_v1("").intern()).append(getAddressInfo()).append(Hb3d0e95d._se_v1("").intern());
        DebugLog.log(sb.toString());
        cancelTask();
    }

    private void cancelTask() {
        try {
            // Only a pending or running task is cancelled; cancel(true) interrupts the worker,
            // which Probe checks before reporting success.
            if (task != null && !task.isCancelled() && !task.isDone()) {
                task.cancel(true);
                task = null;
            }
        } catch (Exception ignored) {}
    }

    public void setListener(ChannelListener l) {
        synchronized (ChannelListener.class) {
            listener = l;
        }
    }

    public void reset() {
        // Clearing the listener first means a probe finishing during cancellation finds no
        // listener and reports nothing.
        setListener(null);
        cancelTask();
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public String getAddressInfo() {
        // entry must be set before this, finish or a probe runs, since its host and address are
        // read directly.
        return entry.getHost() + Hb3d0e95d._se_v1("").intern() + entry.address;
    }
}
