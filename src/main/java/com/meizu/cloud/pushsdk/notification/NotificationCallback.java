package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a pushed notification, and hears of its click. */
public interface NotificationCallback {
    void show(MessageV3 message);

    void onNotificationClicked(MessageV3 message);
}
