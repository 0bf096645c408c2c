/*
 * Builds and posts one status-bar notification per message and removes them again. show() posts
 * each notification under a fixed tag, using the message id narrowed to an int as its notification
 * id. cancelNotify() and repealNotifyById() find the notifications to remove by matching that same
 * tag, and that id, among the active ones. The three methods must therefore keep the tag and the
 * narrowing in step.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.vivo.push.command.NotificationPayload;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.sdk.PushReceiver;

/**
 * Shows the client's notifications (under one tag, id = the message id) and takes them down.
 */
public final class NotifyAdapterUtil {
    static final String TAG = "vivo_push";
    private static final String CHANNEL = "vivo_push";

    private NotifyAdapterUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void show(Context context, InsideNotificationItem item, long msgId, Bitmap icon, Bitmap picture) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating the same channel id again on each
        // call is allowed by the platform and keeps the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getPackageName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int smallIcon = context.getApplicationInfo().icon;
        // An app icon id of 0 means the application declares none, so a platform drawable is used
        // instead, since a notification can't be posted without a small icon.
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_notify_more)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // A click comes back to the push receiver as a notification-click command (type 5).
        Intent click = new Intent(context, PushReceiver.class);
        // The payload is written into the click intent so the receiver can tell which package and
        // message the click belongs to.
        new NotificationPayload(context.getPackageName(), msgId, item).writeTo(click);
        // The narrowed message id also serves as the request code, so each message gets its own
        // pending intent, and FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the
        // same code. Example: msgId 4294967297 narrows to 1, the same request code and
        // notification id as message 1.
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) msgId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting with a tag and id already showing replaces that notification rather than adding
        // a second one.
        manager.notify(TAG, (int) msgId, builder.build());
    }

    /** Takes down the client's notifications. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications with this tag are cancelled; ones the app posts under other tags
        // stay.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }

    /** Takes down the notification of the given message; false when it is not showing. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // The id is narrowed the same way as in show(), so it matches the id the notification
            // was posted with; the first match ends the search.
            if (TAG.equals(shown.getTag()) && shown.getId() == (int) id) {
                manager.cancel(TAG, (int) id);
                return true;
            }
        }
        return false;
    }
}
