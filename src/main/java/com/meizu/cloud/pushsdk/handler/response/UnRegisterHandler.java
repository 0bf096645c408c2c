/*
 * Turns a broadcast Intent that answers an unregister request into an UnRegisterStatus and passes
 * it to the registered message callback. The flow is matchesIntent, then parseIntent, then
 * dispatch, and dispatch casts its argument back to UnRegisterStatus. When parsing finds a
 * successful unregister, it overwrites the push id stored for this package with an empty string
 * through PushUtils, so later reads see no id.
 */
package com.meizu.cloud.pushsdk.handler.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class UnRegisterHandler extends BaseHandler{

    public UnRegisterHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Fixed type number for this handler, distinct from 4096 and 2048 in the sibling handlers.
        return 1024;
    }

    public void dispatchUnRegister(UnRegisterStatus registerStatus, NotificationCallback callback) {
        // Forwards only when a message callback exists and the status is not null.
        if (getMessageCallback() != null && registerStatus != null) {
            getMessageCallback().onUnRegisterStatus(getContext(), registerStatus);
        }
    }

    @Override
    public void dispatch(Object event, NotificationCallback callback) {
        dispatchUnRegister((UnRegisterStatus) event, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Requires both the action and the push method from getPushMethod to equal their constant
        // strings. A null action never matches.
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String type = getPushMethod(intent);
            if (StringDecryptor._se_v1("").intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseIntent(Intent intent) {
        return parseUnRegisterStatus(intent);
    }

    public UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        UnRegisterStatus unRegisterStatus ;
        // Text in the string extra is preferred; an empty or missing string falls back to the
        // Serializable extra.
        if (!TextUtils.isEmpty(message)) {
            unRegisterStatus = MessageParser.parseUnRegisterStatus(message);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
        // UnRegisterStatus itself decides success; a failed unregister leaves any stored push id
        // in place.
        if (unRegisterStatus.isUnRegisterSuccess()) {
            // clear the stored push id after a successful unregister
            PushUtils.savePushId(getContext(), "", getContext().getPackageName());
        }
        return unRegisterStatus;
    }
}
