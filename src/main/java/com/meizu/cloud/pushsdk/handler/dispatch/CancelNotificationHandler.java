/*
 * Handles an intent that asks to remove a push notification that is already shown. matches accepts
 * the intent only when its action equals a fixed string and the primary id read from the JSON
 * payload equals a fixed value. createMessage builds a PushStatInfo from intent extras. dispatch
 * casts that object back and cancels the notification whose id is its result code.
 * reportStatistics sends the same object's tracking fields through MessageUtils.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.handler.info.PushPayload;
import com.meizu.cloud.pushsdk.handler.info.PushStatInfo;
import com.meizu.cloud.pushsdk.handler.notification.NotificationHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;

public class CancelNotificationHandler extends BaseHandler {
    public CancelNotificationHandler(Context context, HandlerCallback callback)
    {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Returns 1 << 18, a single-bit type value that differs from the other handlers here
        // (16384, 512, 256).
        return 262144;
    }

    /**
     * Every tracking field except the message id is read from the app info extras, so data must
     * carry both getAppInfo() and getExtras().
     */
    public void reportMessage(PushStatInfo data) {
        MessageUtils.trackMessage(getContext(), data.getMessageId(), data.getAppInfo().getExtras().getTaskId(),
                data.getAppInfo().getExtras().getSeqId(), data.getAppInfo().getExtras().getDeviceId(),
                data.getAppInfo().getExtras().getPushTimestamp());
    }

    /**
     * The result code is the notification id in two places: first the system NotificationManager,
     * then PushCore's NotificationHandler if one exists. Both steps are skipped when the system
     * service lookup returns null.
     */
    public void cancelNotification(PushStatInfo data, NotificationCallback callback) {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Hb3d0e95d._se_v1("").intern());
        if (notificationManager != null) {
            String taskId = Hb3d0e95d._se_v1("").intern() + data.getResultCode();
            DebugLogger.e(Hb3d0e95d._se_v1("").intern(), taskId);
            notificationManager.cancel(data.getResultCode());
            NotificationHandler handler = PushCore.getInstance(getContext()).getNotificationHandler();
            if (handler != null) {
                handler.cancelNotification(data.getResultCode());
            }
        }
    }

    @Override
    public void dispatch(Object data, NotificationCallback callback) {
        cancelNotification((PushStatInfo) data, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

        String pushData = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        // Stays 0 when the payload extra is missing or empty or has no config, so such intents
        // compare as "0". For example, a config primary of 3 compares as "3".
        int payloadid = 0;
        if (!TextUtils.isEmpty(pushData)) {
            PushPayload payload = PushPayload.fromJson(pushData);
            if (payload.getConfig() != null) {
                payloadid = payload.getConfig().getPrimary();
            }
        }
        String action = intent.getAction();
        if (Hb3d0e95d._se_v1("").intern().equals(action) && Hb3d0e95d._se_v1("").intern().equals(String.valueOf(payloadid))) {
            return true;
        }
        return false;
    }

    @Override
    public void reportStatistics(Object data) {
        reportMessage((PushStatInfo) data);
    }

    @Override
    public Object createMessage(Intent intent) {
        return parseMessage(intent);
    }

    public PushStatInfo parseMessage(Intent intent) {
        String task_id = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String seq_id = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String appId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String messageId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String packageName = getPackageName(intent);
        // The first argument comes from its own extra key and the device id from getDeviceId. The
        // argument order follows the PushStatInfo constructor.
        PushStatInfo message = new PushStatInfo(intent.getStringExtra(Hb3d0e95d._se_v1("").intern()), messageId, appId, getDeviceId(intent), seq_id);
        return message;
    }
}
