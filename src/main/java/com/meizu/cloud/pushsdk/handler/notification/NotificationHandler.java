package com.meizu.cloud.pushsdk.handler.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Cancels the push notifications the app shows. */
public class NotificationHandler {
    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    public void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
