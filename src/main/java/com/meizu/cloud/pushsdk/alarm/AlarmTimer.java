/*
 * Runs a task once after a delay by scheduling an exact alarm that sends a broadcast back into
 * this process. start registers an AlarmReceiver and sets the alarm. When the broadcast arrives,
 * the receiver resets state, unregisters itself and runs the task; cancel drops a pending alarm
 * instead. The ready flag is the shared state: it is false only between a successful start and the
 * fire or cancel, so one timer tracks at most one pending alarm.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private Context context;
    private Runnable task;
    private long delayMillis = 0;
    private AlarmManager alarmManager;
    private AlarmReceiver receiver;
    private String triggerTag;
    /**
     * True when no alarm is pending; start refuses to schedule while it is false.
     */
    private boolean ready;
    private int alarmType;
    private PendingIntent pendingIntent;

    public class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ||
                    !intent.getAction().equals(Hb3d0e95d._se_v1("").intern())) {
                return;
            }
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern() + triggerTag);
            // ready is reset and the receiver removed before the task runs, so the task itself may
            // call start again to reschedule.
            ready = true;
            unregisterReceiver();
            task.run();
        }
    }

    public AlarmTimer(Context context, Runnable task, long delay) {
        this(context, task, delay, true);
    }

    public AlarmTimer(Context context, Runnable task, long delay, boolean exactWake) {
        this.context = context.getApplicationContext();
        this.task = task;
        this.delayMillis = delay;
        // RTC_WAKEUP wakes the device at the trigger time; RTC waits until the device is awake for
        // other reasons.
        this.alarmType = exactWake ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Hb3d0e95d._se_v1("").intern());
        this.ready = true;
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern() + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public boolean start() {
        if (!ready) {
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            return false;
        }
        ready = false;
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(Hb3d0e95d._se_v1("").intern()));
        // Start time in milliseconds, used only to link the start, fire and cancel log lines of
        // one run.
        triggerTag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(Hb3d0e95d._se_v1("").intern());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The trigger time is wall-clock now plus the delay, so a delay of 5000 fires about five
        // seconds later, even while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + triggerTag);
        return true;
    }

    @SuppressWarnings("unused")
    public void cancel() {
        // The alarm is only cancelled while a start is outstanding, but state is reset in every
        // case so that a later start succeeds.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + triggerTag);
            alarmManager.cancel(pendingIntent);
        }
        ready = true;
        unregisterReceiver();
    }
}
