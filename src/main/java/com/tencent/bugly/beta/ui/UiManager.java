/*
 * Posts a step to the main thread after the given delay. That step stores the dialog and its
 * cancel flag in static fields, then starts BetaActivity, which reads them in onCreate. Only one
 * dialog is held at a time, so a later show() replaces what a not-yet-created activity would read.
 */
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.global.GlobalState;

/** Shows one of the upgrade UI's dialogs in BetaActivity, after a delay. */
public final class UiManager {
    static volatile BaseDialog pending;
    static volatile boolean cancelable;

    private UiManager() {
    }

    /**
     * Does nothing before the upgrade state has a context, or for a null dialog. newTask adds
     * FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context requires.
     */
    public static void show(final BaseDialog dialog, final boolean newTask, final boolean cancel, long delayMs) {
        final Context context = GlobalState.instance.context;
        if (context == null || dialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pending = dialog;
                cancelable = cancel;
                Intent intent = new Intent(context, BetaActivity.class);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, delayMs);
    }
}
