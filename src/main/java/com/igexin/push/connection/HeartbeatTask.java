/*
 * Periodic task that, unless stopped, checks the network and asks TransportManager to refresh its
 * active channel when connected. A single lazily created instance is marked repeating. Each run
 * first resets its delay to XfrSettings.checkInterval ms, so a change to that setting applies from
 * the next cycle. stop ends the repetition and cancels the task.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.check.NetworkState;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.timer.ScheduledTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends ScheduledTask {

    private static final String tag = Hb3d0e95d._se_v1("").intern() + HeartbeatTask.class.getName();
    private static HeartbeatTask instance;
    public static final AtomicBoolean started = new AtomicBoolean(false);

    private boolean stopped;

    private HeartbeatTask() {
        super(10L, (byte) 0);
        repeating = true;
    }

    private void schedule(long delay) {
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    public static synchronized HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    @Override
    public final void run() {
        long delay = XfrSettings.checkInterval;
        // The delay is re-armed before the stopped check, so it tracks the current setting on
        // every run.
        setDelay(delay, TimeUnit.MILLISECONDS);
        if (stopped) {
            DebugLog.log(tag + Hb3d0e95d._se_v1("").intern());
        } else {
            StringBuilder sb = new StringBuilder();
            // Logs the interval in seconds; for example, 300000 ms is shown as 300.
            sb.append(tag).append(Hb3d0e95d._se_v1("").intern()).append(delay / 1000).append(Hb3d0e95d._se_v1("").intern());
            DebugLog.log(sb.toString());

            // Stores the fresh result in the shared global so other code sees the latest
            // connectivity.
            PushGlobals.networkAvailable = NetworkState.isNetworkConnected();
            if (PushGlobals.networkAvailable) {
                TransportManager.getInstance().reconnect();
            } else {
                sb = new StringBuilder();
                sb.append(tag).append(Hb3d0e95d._se_v1("").intern()).append(delay / 1000).append(Hb3d0e95d._se_v1("").intern());
                DebugLog.log(sb.toString());
            }
        }
    }

    @Override
    public final int getTaskId() {
        return 20150607;
    }

    public final void stop() {
        // Clears repeating and sets the flag before cancelling, so a run already in progress only
        // logs and does not reconnect.
        repeating = false;
        stopped = true;
        cancel();
    }
}
