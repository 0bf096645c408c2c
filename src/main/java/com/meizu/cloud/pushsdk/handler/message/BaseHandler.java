package com.meizu.cloud.pushsdk.handler.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.PushMessageService;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.dispatch.AdvertisementHandler;
import com.meizu.cloud.pushsdk.log.DeviceIds;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One kind of push-service intent. handle() runs the flow: match the intent, parse it, handle
 * the parsed message, report it (unless the handling step did). Each step has several names; a
 * handler overrides any one, and the others lead to it.
 */
public abstract class BaseHandler<T> {
    private final Context context;
    private final HandlerCallback callback;

    public BaseHandler(Context context, HandlerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Runs the flow; false when the intent is not this handler's. */
    public boolean handle(Intent intent, NotificationCallback notificationCallback) {
        if (intent == null || !matchesIntent(intent)) {
            return false;
        }
        T message = parseIntent(intent);
        if (verifyMessage(message, null)) {
            handleMessage(message, notificationCallback);
            // these two report while they handle the message
            if (!(this instanceof ClickMessageHandler || this instanceof AdvertisementHandler)) {
                reportStatistics(message);
            }
        }
        return true;
    }

    public Context getContext() {
        return context;
    }

    public HandlerCallback getCallback() {
        return callback;
    }

    public HandlerCallback getMessageCallback() {
        return callback;
    }

    public abstract int getType();

    public boolean matchesIntent(Intent intent) {
        return matches(intent);
    }

    public boolean matches(Intent intent) {
        return false;
    }

    public T parseIntent(Intent intent) {
        return createMessage(intent);
    }

    public T createMessage(Intent intent) {
        return null;
    }

    public boolean verifyMessage(T message, String messageJson) {
        return message != null;
    }

    public void handleMessage(T message, NotificationCallback notificationCallback) {
        dispatch(message, notificationCallback);
    }

    public void dispatch(T message, NotificationCallback notificationCallback) {
        execute(message, notificationCallback);
    }

    public void execute(T message, NotificationCallback notificationCallback) {
        notifyArrived(message, notificationCallback);
    }

    public void notifyArrived(T message, NotificationCallback notificationCallback) {
    }

    public void reportStatistics(T message) {
        reportMessage(message);
    }

    public void reportMessage(T message) {
        onResult(message);
    }

    public void onResult(T message) {
        process(message);
    }

    public void process(T message) {
    }

    private static String key() {
        return Hb3d0e95d._se_v1("").intern();
    }

    /** The intent's method (its command, message type or key). */
    public String parseExtra(Intent intent) {
        return intent.getStringExtra(key());
    }

    public String getIntentType(Intent intent) {
        return parseExtra(intent);
    }

    public String getIntentMethod(Intent intent) {
        return parseExtra(intent);
    }

    public String getIntentKey(Intent intent) {
        return parseExtra(intent);
    }

    public String getCommand(Intent intent) {
        return parseExtra(intent);
    }

    public String getPushMethod(Intent intent) {
        return parseExtra(intent);
    }

    public String parsePackageName(Intent intent) {
        return intent.getStringExtra(key());
    }

    public String getPackageName(Intent intent) {
        return parsePackageName(intent);
    }

    /** The intent's device id; without one (or without an intent), this device's. */
    public String parseDeviceId(Intent intent) {
        String deviceId = intent == null ? null : intent.getStringExtra(key());
        return TextUtils.isEmpty(deviceId) ? DeviceIds.getDeviceId(context) : deviceId;
    }

    public String getDeviceId(Intent intent) {
        return parseDeviceId(intent);
    }

    public String getAppId(Intent intent) {
        return intent.getStringExtra(key());
    }

    public String parseTaskId(Intent intent) {
        return intent.getStringExtra(key());
    }

    public String parseSeqId(Intent intent) {
        return intent.getStringExtra(key());
    }

    public String parsePushTimestamp(Intent intent) {
        return intent.getStringExtra(key());
    }

    /** Whether the package's switch for the type (0 notification, 1 through message) is on. */
    public boolean checkType(int type, String packageName) {
        return type == 0 ? PushUtils.isNotificationMessageSwitchOn(context, packageName)
                : PushUtils.isThroughMessageSwitchOn(context, packageName);
    }

    /** True for text that is a platform control message (JSON with the control key), not content. */
    public boolean isIgnored(String message) {
        try {
            return new JSONObject(message).has(key());
        } catch (JSONException e) {
            return false;
        }
    }

    /** The package a through message names for its statistics, or null. */
    public String extractMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            return new JSONObject(message).optString(key(), null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The app's saved push id. */
    public String getPushId() {
        return PushUtils.getPushId(context, context.getPackageName());
    }

    /** Counts the message as arrived. */
    public void processMessage(MessageV3 message) {
        MessageUtils.reportArrivalEvent(context, message.getUploadDataPackageName(), message.getDeviceId(),
                message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    /** Queues the message to be shown as a notification (one per package, started in turn). */
    public void dispatchMessage(Context context, MessageV3 message) {
        Intent intent = new Intent(key());
        intent.setClassName(context.getPackageName(), PushMessageService.class.getName());
        intent.putExtra(key(), key());
        intent.putExtra(key(), message);
        PushCore.getInstance(context).getIntentDispatcher().addPendingIntent(intent,
                message.getUploadDataPackageName());
    }

    /** The clicked message's notification is gone: forget its id. */
    public void onMessageClicked(Context context, MessageV3 message) {
        PushUtils.clearMessageNotificationId(context, message.getUploadDataPackageName(), message.getTaskId());
    }
}
