/*
 * Acts as a periodic fallback that, while the client is offline but allowed to connect, makes the
 * heartbeat check run almost at once. startPolling submits the task to AsyncExecutor once and
 * schedules it after the configured interval. Each run first reschedules itself. If the conditions
 * hold, it then switches an active reconnect backoff to a ReconnectDelayProvider, sets
 * PushGlobals.heartbeatDelay to 100 ms and schedules HeartbeatTask with it.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.codec.AsyncExecutor;
import com.igexin.util.log.DebugLog;
import com.igexin.push.check.NetworkState;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.transport.ReconnectBackoff;
import com.igexin.push.transport.ReconnectDelayProvider;
import com.igexin.push.transport.RetryPolicy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends ScheduledTask {
    public static final int VERSION = 20160629;
    public static final long WEEK_MILLIS = 604800000;
    private static final String TAG = "PollingTimerTask";
    /**
     * Read once from PushConfig when the instance is built.
     */
    private long interval = PushConfig.pollingInterval;
    private AtomicBoolean scheduled = new AtomicBoolean(false);

    public PollingTimerTask() {
        // Initial period of one week, 604800000 ms; startPolling and run replace it with interval.
        super(WEEK_MILLIS, (byte) 0);
        this.repeating = true;
    }

    private void scheduleDelay(long j) {
        schedule(j, TimeUnit.MILLISECONDS);
    }

    public static PollingTimerTask getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public final int getTaskId() {
        return VERSION;
    }

    @Override
    public final void run() {
        // Rescheduling before any check keeps polling alive even when the rest of run returns
        // early.
        schedule(this.interval, TimeUnit.MILLISECONDS);
        boolean inSilentTime = NetworkState.isInQuietHours(System.currentTimeMillis());
        if (!PushGlobals.online) {
            if (PushGlobals.networkAvailable && PushGlobals.sdkEnabled && PushGlobals.pushEnabled && !inSilentTime && NetworkState.isConnectAllowed()) {
                DebugLog.log(Hb3d0e95d._se_v1("").intern());
                ReconnectBackoff backoff = ReconnectBackoff.Holder.getInstance();
                if (backoff.active) {
                    RetryPolicy retryPolicy = backoff.retryPolicy;
                    // A null policy is left as it is; any other policy that is not a
                    // ReconnectDelayProvider is replaced.
                    if (retryPolicy != null && !(retryPolicy instanceof ReconnectDelayProvider)) {
                        backoff.retryPolicy = new ReconnectDelayProvider();
                    }
                }
                PushGlobals.heartbeatDelay = 100L;
                HeartbeatTask.getInstance().scheduleDelay(PushGlobals.heartbeatDelay);
            }
        }
    }

    public final void startPolling() {
        // The flag stops repeated calls from submitting the task again, but each call still
        // restarts the interval delay.
        if (!this.scheduled.get()) {
            AsyncExecutor.getInstance().submit(this, false, true);
            this.scheduled.set(true);
        }
        scheduleDelay(this.interval);
    }

    public final void scheduleWeekly() {
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public static final class SingletonHolder {
        /**
         * Built on first access to SingletonHolder; class initialization runs this once.
         */
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private SingletonHolder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }
}
