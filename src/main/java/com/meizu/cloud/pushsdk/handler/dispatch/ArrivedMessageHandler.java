/*
 * Turns an incoming Intent into a MessageV3 and passes it to the registered HandlerCallback as an
 * arrival event. matchesIntent accepts an intent only when both its action and its intent type
 * equal fixed strings. parseIntent then builds the message, and handleMessage converts it to an
 * MzPushMessage for onMessageArrived. getType supplies this handler's numeric type code.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MessageV3Parser;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class ArrivedMessageHandler extends BaseHandler<MessageV3> {

    public ArrivedMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 131072;
    }

    @Override
    public void handleMessage(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // Both a callback and a message are required; if either is missing, the arrival is dropped
        // without any notice.
        if(getCallback()!=null && messageV3!=null) {
            getCallback().onMessageArrived(getContext(),MzPushMessage.fromMessageV3(messageV3));
        }
    }


    @Override
    public boolean matchesIntent(Intent intent) {
        String tag = Hb3d0e95d._se_v1("").intern();
        String info = Hb3d0e95d._se_v1("").intern();
        DebugLogger.i(tag,info);
        // A null action fails the equals test below, so an intent without an action never matches.
        String action = intent.getAction();
        String command = Hb3d0e95d._se_v1("").intern();
        if(command.equals(action)) {
            // The type is read through BaseHandler's getIntentType, and only after the action has
            // matched.
            String type = getIntentType(intent);
            String expectedType = Hb3d0e95d._se_v1("").intern();
            if(expectedType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageV3 parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    public MessageV3 parseMessage(Intent intent) {
        String key = Hb3d0e95d._se_v1("").intern();
        String messageJson = intent.getStringExtra(key);
        MessageV3 messageV3;
        // A non-empty JSON string extra takes priority. Only when it is null or empty is a
        // parcelable MessageV3 read from a second extra, and that result may itself be null.
        if (!TextUtils.isEmpty(messageJson)) {
            messageV3 = MessageV3Parser.parse(messageJson);
        } else {
            messageV3 = intent.getParcelableExtra(Hb3d0e95d._se_v1("").intern());
        }
        return messageV3;

    }


}
