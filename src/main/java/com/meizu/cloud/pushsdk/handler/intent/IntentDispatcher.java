/*
 * Queues service-start intents and releases them together when a broadcast with a matching action
 * arrives. The constructor registers a receiver on the application context. addPendingIntent
 * replaces an earlier queued intent whose message has the same package name, then appends the new
 * one. The receiver drains the queue through flushPendingIntents. Each drained intent is started
 * on an executor thread after a one-second pause, and all but the last have their alert settings
 * turned off first, so a burst of queued messages alerts once.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.base.concurrent.ExecutorProvider;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentDispatcher {

    /**
     * Holds the application context rather than the caller's context, so the dispatcher does not
     * keep a shorter-lived context alive.
     */
    private Context appContext;
    /**
     * Stays null until the first addPendingIntent creates it; flushPendingIntents treats null the
     * same as empty.
     */
    private List<Intent> pendingIntents;
    /**
     * The null check in registerReceiver keeps the same instance if registration runs again.
     */
    private BroadcastReceiver receiver;

    public IntentDispatcher(Context context) {
        this.appContext = context.getApplicationContext();
        // Registering at construction lets a broadcast flush the queue as soon as the object
        // exists.
        registerReceiver();
    }

    // Starts every queued intent; only the last one keeps its sound, lights and vibration.
    private void flushPendingIntents() {
        if (pendingIntents == null || pendingIntents.size() == 0) return;
        int i = 0;
        // The size is captured before the loop because iterator.remove shrinks the list; with
        // three queued intents, indexes 0 and 1 lose their alerts and index 2 keeps them.
        int size = pendingIntents.size();
        for (Iterator<Intent> iterator = pendingIntents.iterator(); iterator.hasNext(); i++) {
            Intent intent = iterator.next();
            if (i != size - 1) {
                disableAlerts(intent);
            }
            startServiceAsync(intent);
            // Removing through the iterator empties the queue as it goes, without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    private void startServiceAsync(final Intent intent) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String tag = Hb3d0e95d._se_v1("").intern();
                try {
                    // The one-second wait runs on the executor thread, not the caller's; an
                    // exception from the sleep or from startService is logged and that intent is
                    // dropped.
                    Thread.sleep(1000L);
                    DebugLogger.d(tag, Hb3d0e95d._se_v1("").intern() + intent);
                    appContext.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Hb3d0e95d._se_v1("").intern());
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    // The action is compared ignoring case, and any other action is ignored.
                    if (!Hb3d0e95d._se_v1("").intern().equalsIgnoreCase(action)) return;
                    handleReceivedAction();
                }
            };
        }
        appContext.registerReceiver(receiver, filter);
    }

    private void disableAlerts(Intent intent) {
        MessageV3 messageV3 = intent.getParcelableExtra(Hb3d0e95d._se_v1("").intern());
        // An intent without a message, or whose message lacks either settings object, is left
        // unchanged.
        if (messageV3 == null) return;
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        if (advanceSetting == null || advanceSettingEx == null) return;
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    private void handleReceivedAction() {
        flushPendingIntents();
    }

    public void addPendingIntent(Intent intent, String appId) {
        // A null intent or an empty app id is dropped without being queued.
        if (intent == null || TextUtils.isEmpty(appId)) return;
        if (pendingIntents != null) {
            for (Intent intent1 : pendingIntents) {
                MessageV3 messageV3 = intent1.getParcelableExtra(Hb3d0e95d._se_v1("").intern());
                if (messageV3 != null && messageV3.getUploadDataPackageName() != null) {
                    // Only the first queued intent whose package name equals appId, ignoring case,
                    // is removed; the break stops the for-each loop right after the list changes.
                    if (appId.equalsIgnoreCase(messageV3.getUploadDataPackageName())) {
                        pendingIntents.remove(intent1);
                        break;
                    }
                }
            }
        } else {
            pendingIntents = new ArrayList<>();
        }
        // The new intent goes to the end, so it is flushed last and is the one that keeps its
        // alerts.
        pendingIntents.add(intent);
        String message = Hb3d0e95d._se_v1("").intern() + pendingIntents;
        DebugLogger.d(Hb3d0e95d._se_v1("").intern(), message);
    }
}
