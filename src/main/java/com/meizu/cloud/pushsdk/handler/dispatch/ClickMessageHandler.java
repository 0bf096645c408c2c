/*
 * Handles a click on a pushed notification: it parses the clicked MessageV3 from an Intent, opens
 * whatever the message's click type asks for, notifies the HandlerCallback and reports status.
 * matchesIntent accepts an intent only on a fixed action and intent type. parseMessage prefers a
 * JSON string extra and otherwise falls back to a parcelable or serializable extra. handleMessage
 * runs startClickActivity, which gets its Intent from buildIntent. It then fires
 * onNotificationClicked when title and content are present, and finally calls reportStatistics and
 * onMessageClicked.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.info.EventReport;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

import java.util.Map;

public class ClickMessageHandler extends BaseHandler<MessageV3> {
    /**
     * This is the same Context that is given to super. Only onMessageClicked uses this field; the
     * rest of the class goes through getContext().
     */
    private Context context;

    public ClickMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    /**
     * Maps getClickType to an Intent. Type 0 launches the target package's launcher activity, and
     * type 1 names an explicit activity in that package. Type 2 views the web URL with a fixed
     * action, optionally limited to one package. Type 3 and any other value return null. Every
     * non-null intent gets an EventReport params string attached as an extra.
     */
    private Intent buildIntent(Context context, MessageV3 messageV3) {
        String uriPackageName = messageV3.getUriPackageName();
        // An empty URI package name falls back to the upload-data package name; types 0 and 1 use
        // this resolved name, while type 2 reads getUriPackageName directly.
        if (TextUtils.isEmpty(uriPackageName)) {
            uriPackageName = messageV3.getUploadDataPackageName();
        }
        String info = Hb3d0e95d._se_v1("").intern() + uriPackageName;
        String tag = Hb3d0e95d._se_v1("").intern();
        DebugLogger.i(tag, info);
        int type = messageV3.getClickType();
        Intent intent = null;
        String separator = Hb3d0e95d._se_v1("").intern();
        if (0 == type) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // then no params are copied and buildIntent returns null.
            intent = context.getPackageManager().getLaunchIntentForPackage(uriPackageName);
            if (null != intent && null != messageV3.getParamsMap()) {
                for (Map.Entry<String, String> entry : messageV3.getParamsMap().entrySet()) {
                    info = Hb3d0e95d._se_v1("").intern() + entry.getKey() + separator + entry.getValue();
                    DebugLogger.i(tag, info);
                    // Entries with an empty key or value are logged but not copied; for example,
                    // {a=1, b=} adds only the extra a.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
        } else if (1 == messageV3.getClickType()) {
            intent = new Intent();
            if (null != messageV3.getParamsMap()) {
                for (Map.Entry<String, String> entry : messageV3.getParamsMap().entrySet()) {
                    info = Hb3d0e95d._se_v1("").intern() + entry.getKey() + separator + entry.getValue();
                    DebugLogger.i(tag, info);
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The component is uriPackageName plus getActivity(), and the finished intent is
            // logged in its intent-URI form.
            intent.setClassName(uriPackageName, messageV3.getActivity());
            info = intent.toUri(Intent.URI_INTENT_SCHEME);
            DebugLogger.i(tag, info);
        } else if (2 == messageV3.getClickType()) {
            Uri uri = Uri.parse(messageV3.getWebUrl());
            String actionName = Hb3d0e95d._se_v1("").intern();
            intent = new Intent(actionName, uri);
            String subPackageName = messageV3.getUriPackageName();
            // Without a package, the target for the URL is left to normal Android intent
            // resolution.
            if (!TextUtils.isEmpty(subPackageName)) {
                intent.setPackage(subPackageName);

                info = Hb3d0e95d._se_v1("").intern() + subPackageName;
                DebugLogger.i(tag, info);
            }
        } else if (3 == messageV3.getClickType()) {
            info = Hb3d0e95d._se_v1("").intern();
            DebugLogger.i(tag, info);
        }


        if (intent != null) {
            // The builder's setPackageName receives the message's task id, and the resulting
            // toParams string is stored under a fixed key.
            String flags = EventReport.newBuilder().setPackageName(messageV3.getTaskId()).build().toParams();

            String key = Hb3d0e95d._se_v1("").intern();
            intent.putExtra(key, flags);
        }

        return intent;
    }

    private MessageV3 parseMessageJson(String message) {
        return MessageV3Parser.parse(message);
    }

    private void startClickActivity(MessageV3 messageV3) {
        // This runs before buildIntent, so it happens even when no activity ends up being started.
        PushUtils.logPackage(getContext(), messageV3.getPackageName(), 0);
        Intent intent = buildIntent(getContext(), messageV3);
        if (null == intent)
            return;

        // Android requires this flag when an activity is started from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure, for example when no activity matches, is logged and swallowed, so
        // handleMessage still goes on to the callback and the report.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            String info = Hb3d0e95d._se_v1("").intern() + e.getMessage();
            String tag = Hb3d0e95d._se_v1("").intern();
            DebugLogger.e(tag, info);

        }

    }

    @Override
    public void handleMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {

        if (null == messageV3)
            return;
        startClickActivity(messageV3);
        // The click callback fires only for messages with both a title and content;
        // reportStatistics and onMessageClicked run in every case.
        if (!TextUtils.isEmpty(messageV3.getTitle())
                && !TextUtils.isEmpty(messageV3.getContent())
                && getCallback() != null) {
            getCallback().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
        reportStatistics(messageV3);
        onMessageClicked(context, messageV3);
    }

    @Override
    public int getType() {
        return 64;
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = Hb3d0e95d._se_v1("").intern();
        String info = Hb3d0e95d._se_v1("").intern();
        DebugLogger.i(tag, info);
        String action = intent.getAction();
        String command = Hb3d0e95d._se_v1("").intern();
        if (command.equals(action)) {
            String type = getIntentType(intent);
            String expectedType = Hb3d0e95d._se_v1("").intern();
            if (expectedType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verifyMessage(MessageV3 message, String messageJson) {
        return super.verifyMessage(message, messageJson);
    }

    @Override
    public MessageV3 parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override
    public void reportStatistics(MessageV3 message) {
        String deviceId = null;
        // When the message carries no device id, the code falls back to BaseHandler's
        // getDeviceId(null).
        if (TextUtils.isEmpty(message.getDeviceId())) {
            deviceId = getDeviceId(null);
        } else {
            deviceId = message.getDeviceId();
        }
        MessageUtils.reportStatus(getContext(), message.getUploadDataPackageName(), deviceId, message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
    }

    public MessageV3 parseMessage(Intent intent) {
        String tag = Hb3d0e95d._se_v1("").intern();
        String info = Hb3d0e95d._se_v1("").intern();
        DebugLogger.e(tag, info);
        // A non-empty JSON string extra is parsed first; otherwise parseMessageFromIntent tries
        // the binary forms.
        String messageJson = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        MessageV3 messageV3;
        if (!TextUtils.isEmpty(messageJson)) {
            messageV3 = parseMessageJson(messageJson);
        } else {
            messageV3 = parseMessageFromIntent(intent);
        }
        return messageV3;
    }

    private MessageV3 parseMessageFromIntent(Intent intent) {
        String hintDoc = Hb3d0e95d._se_v1("").intern();
        String debugInfoTag = Hb3d0e95d._se_v1("").intern();
        String key = Hb3d0e95d._se_v1("").intern();
        // A thrown exception and a null result both lead on to the serializable path below.
        try {
            MessageV3 messageV3 = intent.getParcelableExtra(key);
            if (messageV3 != null) {
                return messageV3;
            }
        } catch (Exception e) {
            DebugLogger.e(debugInfoTag, Hb3d0e95d._se_v1("").intern());
        }
        // Fall back to the serialized MPushMessage stored under the same key
        DebugLogger.e(debugInfoTag, hintDoc);
        // Reads the same key as a serialized MPushMessage and rebuilds a MessageV3 from it, using
        // the intent's app id, the device id and the MPushMessage task id.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(key);
        MessageV3 messageV3 = MessageV3.parse(getAppId(intent),
                getDeviceId(intent), mPushMessage.getTaskId(), mPushMessage);
        return messageV3;

    }
}
