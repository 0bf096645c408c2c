/*
 * Repeats on a timer: while a session is online it sends a heartbeat request, and otherwise it
 * only re-arms itself. scheduleNext reads the interval from EventBus on every call. Incoming
 * packets push the next run back by a full interval.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.EventBus;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class ReconnectTask extends ScheduledTask {
    private static final String EMPTY = "";
    public static final int taskId = -2147483642;
    private static ReconnectTask instance;

    public ReconnectTask() {
        // Uses the interval current at creation; later schedules re-read it.
        super(EventBus.getInstance().getReconnectInterval(), (byte) 0);
        this.repeating = true;
    }

    public static ReconnectTask getInstance() {
        if (instance == null) {
            instance = new ReconnectTask();
        }
        return instance;
    }

    private static void reset() {
    }

    @Override
    public final int getTaskId() {
        return taskId;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void run() {
        PushDispatcher.getInstance();
        PushDispatcher.initServices();
        // Stamped on every run, whether online or not.
        PushGlobals.lastReconnectTime = System.currentTimeMillis();
        // The online path sends a heartbeat and returns without calling scheduleNext; only the
        // offline path re-arms here.
        if (PushGlobals.online) {
            System.currentTimeMillis();
            Object[] args = new Object[0];
            DebugLog.log(Hb3d0e95d._se_v1("").intern(), args);
            PushDispatcher.getInstance();
            PushDispatcher.sendHeartbeatRequest();
            return;
        }
        Object[] args = new Object[0];
        DebugLog.log(Hb3d0e95d._se_v1("").intern(), args);
        scheduleNext();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A cancelled task is not re-armed on resume.
        if (!this.cancelled) {
            scheduleNext();
        }
    }

    // A packet came in: the link is alive, so the next heartbeat request waits a full interval.
    public final void onPacketReceived() {
        scheduleNext();
    }

    public final void scheduleNext() {
        schedule(EventBus.getInstance().getReconnectInterval(), TimeUnit.MILLISECONDS);
    }
}
