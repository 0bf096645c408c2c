/*
 * Turns a broadcast Intent that answers a tag subscription into a SubTagsStatus and passes it to
 * the registered message callback. Callers check matchesIntent first, then call parseIntent, then
 * hand the result to dispatch, which casts it back to SubTagsStatus. Unlike the alias and
 * unregister handlers, parsing here has no side effect on stored data.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends BaseHandler{

    public SubTagsHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Fixed type number for this handler, distinct from 4096 and 1024 in the sibling handlers.
        return 2048;
    }

    public void dispatchSubTags(SubTagsStatus status, NotificationCallback callback) {
        // A missing message callback or a null status makes this a no-op.
        if (getMessageCallback() != null && status != null) {
            getMessageCallback().onSubTagsStatus(getContext(), status);
        }
    }

    @Override
    public void dispatch(Object event, NotificationCallback callback) {
        dispatchSubTags((SubTagsStatus) event, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Both the Intent action and the push method must equal their constant strings. Any
        // mismatch, including a null action, returns false.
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
        return parseSubTagsStatus(intent);
    }

    public SubTagsStatus parseSubTagsStatus(Intent intent) {
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A non-empty text extra takes priority and is parsed by MessageParser; otherwise the
        // Serializable extra is cast and returned, which may be null if absent.
        if (!TextUtils.isEmpty(message)) {
            return MessageParser.parseSubTagsStatus(message);
        } else {
            return (SubTagsStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
    }
}
