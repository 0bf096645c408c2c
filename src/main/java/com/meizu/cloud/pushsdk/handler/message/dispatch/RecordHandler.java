/*
 * Handles record intents that describe the state of an earlier push message. parseMessage rebuilds
 * a MessageV3 from separate string, boolean and numeric extras and wraps it in a MessageRecord
 * with type, label and count. The record then takes two paths: notifyArrived registers its type as
 * a notification id for the message's upload package, while reportMessage picks a report call from
 * its count. matchesIntent checks the action and getIntentKey result against fixed strings.
 */
package com.meizu.cloud.pushsdk.handler.message.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.handler.info.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.util.MessageUtils;

public class RecordHandler extends BaseHandler {

    public RecordHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // 32768 is 1 << 15.
        return 32768;
    }

    /**
     * The record count selects the report: -2 calls reportRecordReceived, -1 reportRecordShowed, 0
     * reportRecordShowFailed and 1 reportRecordNotReported. Any other count matches no case and is
     * neither logged nor reported. Each call sends the same six fields taken from the wrapped
     * message, including its delayed-report millis.
     */
    public void reportByCount(MessageRecord messageRecord) {
        int type = messageRecord.getCount();
        String TAG = Hb3d0e95d._se_v1("").intern();
        switch (type) {
            case -2:
                DebugLogger.e(TAG, Hb3d0e95d._se_v1("").intern());
                MessageUtils.reportRecordReceived(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(TAG, Hb3d0e95d._se_v1("").intern());
                MessageUtils.reportRecordShowed(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            // An intent with no count extra arrives here, because parseMessage defaults the count
            // to 0.
            case 0:
                DebugLogger.e(TAG, Hb3d0e95d._se_v1("").intern());
                MessageUtils.reportRecordShowFailed(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(TAG, Hb3d0e95d._se_v1("").intern());
                MessageUtils.reportRecordNotReported(getContext(), messageRecord.getMessage().getUploadDataPackageName(),
                        messageRecord.getMessage().getDeviceId(), messageRecord.getMessage().getTaskId(),
                        messageRecord.getMessage().getSeqId(), messageRecord.getMessage().getPushTimestamp(),
                        messageRecord.getMessage().getDelayedReportMillis());
                break;
        }
    }

    /**
     * Logs a fixed prefix followed by the record type, then stores that type as a notification id
     * under the message's upload-data package name. A type of 0 is stored when the intent had no
     * type extra.
     */
    public void addNotification(MessageRecord messageRecord, NotificationCallback callback) {
        String TAG = Hb3d0e95d._se_v1("").intern();
        String name = Hb3d0e95d._se_v1("").intern() + messageRecord.getType();
        DebugLogger.e(TAG, name);
        NotificationUtils.addNotificationId(getContext(), messageRecord.getMessage().getUploadDataPackageName(), messageRecord.getType());
    }

    @Override
    public void notifyArrived(Object object, NotificationCallback callback) {
        // Throws ClassCastException if the parsed object is not a MessageRecord.
        MessageRecord messageRecord = (MessageRecord) object;
        addNotification(messageRecord, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing.
        if (Hb3d0e95d._se_v1("").intern().equals(action)) {
            String key = getIntentKey(intent);
            if (Hb3d0e95d._se_v1("").intern().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reportMessage(Object object) {
        MessageRecord content = (MessageRecord) object;
        reportByCount(content);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    /**
     * Missing string extras come back null, the boolean defaults to false and the delayed-report
     * long to 0. These defaults flow unchanged into MessageV3.parse.
     */
    public MessageRecord parseMessage(Intent intent) {
        String seqId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String taskId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String messageId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String packageName = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String appId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String deviceId = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        boolean isClientThrough = intent.getBooleanExtra(Hb3d0e95d._se_v1("").intern(), false);
        long delayedReport = intent.getLongExtra(Hb3d0e95d._se_v1("").intern(), 0);
        String TAG = Hb3d0e95d._se_v1("").intern();
        // String concatenation turns any null extra into the text "null", so the log line is built
        // even when extras are missing.
        String debugInfo = Hb3d0e95d._se_v1("").intern() + taskId + Hb3d0e95d._se_v1("").intern() + messageId + Hb3d0e95d._se_v1("").intern() + packageName + Hb3d0e95d._se_v1("").intern() + seqId;
        DebugLogger.i(TAG, debugInfo);
        // The app's own package name goes first, followed by the extras in the order parse
        // expects: seqId, appId, packageName, taskId, messageId, deviceId, the pass-through flag
        // and the delay.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), seqId, appId, packageName, taskId, messageId, deviceId, isClientThrough, delayedReport);
        MessageRecord messageRecord = new MessageRecord(messageV3);
        String taskType = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        // Type and count both default to 0; for example, an intent carrying only a count of -1
        // gives type 0 and leads reportByCount to reportRecordShowed.
        int type = intent.getIntExtra(Hb3d0e95d._se_v1("").intern(), 0);
        int count = intent.getIntExtra(Hb3d0e95d._se_v1("").intern(), 0);
        messageRecord.setType(type);
        messageRecord.setLabel(taskType);
        messageRecord.setCount(count);
        return messageRecord;
    }
}
