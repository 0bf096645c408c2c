/*
 * Handles advertisement push messages that arrive as intents. matchesIntent accepts an intent only
 * when its action and the key from getIntentKey both equal fixed strings, and parseIntent reads a
 * parcelable MessageV3 from an extra. notifyArrived then records the ad package time, reports an
 * install event and passes a user-facing message to the callback. It then reports upload data and
 * dispatches the message through BaseHandler.
 */
package com.meizu.cloud.pushsdk.handler.message.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.MessageUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class AdvertisementHandler extends BaseHandler {

    /**
     * Holds the same constructor argument given to BaseHandler; reportAdvertisement and
     * dispatchMessage use this field, while other calls use getContext().
     */
    private Context context;

    public AdvertisementHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public int getType() {
        // 1048576 is 1 << 20; the other handlers return different single powers of two.
        return 1048576;
    }

    /**
     * A null message returns before anything is saved or reported. The ad package time is stored
     * first, so it is recorded even when the callback is skipped.
     */
    public void notifyArrived(MessageV3 messageV3, NotificationCallback callback) {
        if(null == messageV3)
            return;
        reportAdvertisement(messageV3);
        // The callback hears about the message only when a callback exists and both title and
        // content are non-empty; reporting and dispatch still run either way.
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent()) && getCallback() != null) {
            getCallback().notifyMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
        reportMessage(messageV3);
        dispatchMessage(context, messageV3);
    }

    @Override
    public void notifyArrived(Object object, NotificationCallback callback) {
        // Throws ClassCastException if the parsed object is not a MessageV3.
        notifyArrived((MessageV3) object, callback);
    }

    private void reportAdvertisement(MessageV3 messageV3) {
        // Nothing is saved or reported unless an advertisement option exists with a non-empty ad
        // package. The time is stored under getAdPackage, while the install event carries
        // getAdInstallPackage.
        if(messageV3.getAdvertisementOption() != null){
            if(!TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())){
                PushUtils.saveAdPackageTime(context,  messageV3.getAdvertisementOption().getAdPackage(), System.currentTimeMillis());
                MessageUtils.reportAdInstallEvent(context, messageV3.getAdvertisementOption().getAdInstallPackage(),
                        messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }
        }
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant means a null action yields false instead of throwing.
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
        MessageV3 messageV3 = (MessageV3) object;
        reportUploadData(messageV3);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    public MessageV3 parseMessage(Intent intent) {
        // Returns null when the extra is absent, which makes notifyArrived return early.
        return (MessageV3)intent.getParcelableExtra(Hb3d0e95d._se_v1("").intern());
    }

    public void reportUploadData(MessageV3 messageV3) {
        MessageUtils.reportMessageEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }


}
