/*
 * Turns three specific broadcast actions into Handler messages so that update progress can be
 * handled on the handler's thread. The intent is wrapped in SafeIntent before being read.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.ui.SafeIntent;

public class UpdateReceiver extends BroadcastReceiver {
    public Handler handler;

    public UpdateReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            Bundle extras = safeIntent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 101;
            message.obj = extras;
            // The message is delivered later on the handler's looper thread, not inside onReceive.
            this.handler.sendMessage(message);
        } else if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            Bundle extras = safeIntent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 102;
            message.obj = extras;
            this.handler.sendMessage(message);
        } else if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            Bundle extras = safeIntent.getExtras();
            if (extras == null) {
                return;
            }
            Message message = new Message();
            message.what = 103;
            message.obj = extras;
            this.handler.sendMessage(message);
        }
    }
}
