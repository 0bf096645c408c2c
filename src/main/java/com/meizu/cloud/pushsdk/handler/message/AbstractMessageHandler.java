package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

/**
 * A notification-message handler: before the message, it is counted as received, then (in
 * state 0) clicked or shown, then the after step; the click or show is reported.
 */
public abstract class AbstractMessageHandler extends BaseHandler<Object> {

    public AbstractMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return getHandlerType();
    }

    public int getHandlerType() {
        return 0;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        return matchIntent(intent);
    }

    public boolean matchIntent(Intent intent) {
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return readMessage(intent);
    }

    public MessageV3 readMessage(Intent intent) {
        return parseMessage(intent);
    }

    public MessageV3 parseMessage(Intent intent) {
        return null;
    }

    @Override
    public void handleMessage(Object message, NotificationCallback notificationCallback) {
        MessageV3 messageV3 = (MessageV3) message;
        beforeHandle(message);
        onReceived(message);
        if (getHandleState(message) == 0) {
            notifyClick(messageV3, notificationCallback);
            showNotification(messageV3, notificationCallback);
        }
        afterHandle(message);
    }

    public void beforeHandle(Object message) {
        onBeforeHandle((MessageV3) message);
    }

    public void onBeforeHandle(MessageV3 message) {
    }

    public void afterHandle(Object message) {
        onAfterHandle((MessageV3) message);
    }

    public void onAfterHandle(MessageV3 message) {
    }

    public int getHandleState(Object message) {
        return getMessageState((MessageV3) message);
    }

    public int getMessageState(MessageV3 message) {
        return 0;
    }

    public void onReceived(Object message) {
    }

    public void notifyClick(MessageV3 message, NotificationCallback notificationCallback) {
    }

    public void showNotification(MessageV3 message, NotificationCallback notificationCallback) {
    }

    /** The shown message counts as arrived. */
    public void onNotificationShown(MessageV3 message) {
        reportArrival(message);
    }

    public void reportArrival(MessageV3 message) {
    }

    @Override
    public void onResult(Object message) {
        reportClick((MessageV3) message);
    }

    public void reportClick(MessageV3 message) {
    }
}
