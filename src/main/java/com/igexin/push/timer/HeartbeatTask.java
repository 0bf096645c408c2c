/*
 * Decides on a timer whether the push client should open a connection, and reschedules itself with
 * a delay that depends on what it found. One lazily created instance reads the shared flags in
 * PushGlobals and refreshes the network flag. When every precondition holds, it calls
 * ConnectionManager.connect. It also stops connect loops: checks less than 2.5 s apart raise a
 * global counter, and past 30 the session id is regenerated and saved and the stored identity is
 * cleared.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.codec.AsyncExecutor;
import com.igexin.util.log.DebugLog;
import com.igexin.push.check.NetworkState;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.core.handler.PushDispatcher;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends ScheduledTask {
    private static final String EMPTY = "";
    private static HeartbeatTask instance;
    /**
     * Wall-clock time of the last connect attempt, used to spot checks under 2500 ms apart.
     */
    private long lastCheckTime;
    /**
     * Monotonic elapsedRealtime taken at construction or at the last identity reset, so the 72 s
     * window in run is unaffected by wall-clock changes.
     */
    public long elapsedMark;
    public static final int taskId = -2147483641;

    private HeartbeatTask() {
        // Default period of 1200000 ms, 20 minutes, the same delay used when the connect
        // preconditions fail.
        super(1200000L, (byte) 0);
        this.repeating = true;
        this.lastCheckTime = System.currentTimeMillis();
        this.elapsedMark = SystemClock.elapsedRealtime();
    }

    private void setElapsedMark(long j) {
        this.elapsedMark = j;
    }

    /**
     * Creates the instance on first call under the class lock, so concurrent callers get the same
     * object.
     */
    public static synchronized HeartbeatTask getInstance() {
        HeartbeatTask heartbeatTask;
        synchronized (HeartbeatTask.class) {
            if (instance == null) {
                instance = new HeartbeatTask();
            }
            heartbeatTask = instance;
        }
        return heartbeatTask;
    }

    private void rescheduleDefault() {
        scheduleDelay(PushGlobals.heartbeatDelay);
    }

    /**
     * PollingTimerTask calls this with 100 ms to force a near-immediate check.
     */
    public final void scheduleDelay(long j) {
        DebugLog.log(Hb3d0e95d._se_v1("").intern() + String.valueOf(j));
        schedule(j, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getTaskId() {
        return taskId;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void run() {
        PushDispatcher.getInstance();
        PushDispatcher.initServices();
        long currentTimeMillis = System.currentTimeMillis();
        boolean inSilentTime = NetworkState.isInQuietHours(currentTimeMillis);
        boolean connectAllowed = NetworkState.isConnectAllowed();
        PushGlobals.networkAvailable = NetworkState.isNetworkConnected();
        DebugLog.log(new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(PushGlobals.networkAvailable).append(Hb3d0e95d._se_v1("").intern()).append(PushGlobals.online).append(Hb3d0e95d._se_v1("").intern()).append(PushGlobals.sdkEnabled).append(Hb3d0e95d._se_v1("").intern()).append(PushGlobals.pushEnabled).append(Hb3d0e95d._se_v1("").intern()).append(inSilentTime).append(Hb3d0e95d._se_v1("").intern()).append(connectAllowed).toString());
        if (PushGlobals.networkAvailable && PushGlobals.sdkEnabled && PushGlobals.pushEnabled && !PushGlobals.online && !inSilentTime && connectAllowed) {
            // A passing identity check or an already known client id is required; otherwise
            // connecting is postponed 15 minutes.
            if (NetworkState.isIdentityReady() || !TextUtils.isEmpty(PushGlobals.clientId)) {
                DebugLog.log(Hb3d0e95d._se_v1("").intern());
                // Example: a check 1200 ms after the previous one adds 1; one 3000 ms later adds
                // nothing and does not lower the counter.
                if (System.currentTimeMillis() - this.lastCheckTime < 2500) {
                    PushGlobals.rapidCheckCount++;
                }
                // Too many checks in quick succession: regenerate the session id and reset the stored identity
                if (PushGlobals.rapidCheckCount > 30) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // The reset only happens within 72000 ms of elapsedMark; otherwise the counter
                    // is left as it is.
                    if (Math.abs(elapsedRealtime - this.elapsedMark) < 72000.0) {
                        SqlPushStore.getInstance();
                        String str = PushGlobals.clientId;
                        DebugLog.log(SqlPushStore.LOG_PREFIX + Hb3d0e95d._se_v1("").intern() + PushGlobals.clientId);
                        // sessionId is nulled before generateId so a fresh value is produced, then
                        // read back and saved on the executor.
                        PushGlobals.sessionId = null;
                        SqlPushStore.generateId();
                        SqlPushStore sqlPushStore = SqlPushStore.getInstance();
                        String str2 = PushGlobals.sessionId;
                        AsyncExecutor.getInstance().submit(new SqlPushStore.SessionIdSaveTask(sqlPushStore, str2), false, true);
                        SqlPushStore.getInstance().clearIdentity();
                        PushGlobals.rapidCheckCount = 0;
                        getInstance().setElapsedMark(SystemClock.elapsedRealtime());
                    }
                }
                // Set before connecting so the next run's 2500 ms comparison measures from this
                // attempt.
                this.lastCheckTime = System.currentTimeMillis();
                ConnectionManager.getInstance();
                ConnectionManager.connect();
                // After a connect attempt the next check is 30 minutes away unless scheduleDelay
                // pulls it forward.
                schedule(1800000L, TimeUnit.MILLISECONDS);
            } else {
                schedule(900000L, TimeUnit.MILLISECONDS);
                DebugLog.log(Hb3d0e95d._se_v1("").intern());
            }
        } else {
            DebugLog.log(Hb3d0e95d._se_v1("").intern());
            schedule(1200000L, TimeUnit.MILLISECONDS);
        }
    }
}
