/*
 * Turns a broadcast Intent that answers an alias subscription into a SubAliasStatus and hands it
 * to the registered message callback. A caller first asks matchesIntent whether the Intent fits,
 * then parseIntent builds the status, and dispatch forwards it. The object given to dispatch must
 * be a SubAliasStatus, or the cast throws ClassCastException. Parsing also saves the alias through
 * PushUtils when the status code equals a constant string.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PushUtils;

public class SubAliasHandler extends BaseHandler{

    public SubAliasHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    /**
     * Saves the alias under this app's own package name, which is read from the handler's Context.
     */
    private void reportAlias(String alias) {
        PushUtils.setAlias(getContext(), getContext().getPackageName(), alias);
    }

    @Override
    public int getType() {
        // Fixed type number for this handler; it differs from the 2048 and 1024 used by the tags
        // and unregister handlers.
        return 4096;
    }

    public void dispatchSubAlias(SubAliasStatus status, NotificationCallback callback) {
        // Does nothing when no message callback is set or the status is null.
        if (getMessageCallback() != null && status != null) {
            getMessageCallback().onSubAliasStatus(getContext(), status);
        }
    }

    @Override
    public void dispatch(Object event, NotificationCallback callback) {
        dispatchSubAlias((SubAliasStatus) event, callback);
    }

    @Override
    public boolean matchesIntent(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        // Matches only when both the action and the push method from getPushMethod equal their
        // constant strings. A null action fails the equals check, so the method returns false.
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
        return parseSubAliasStatus(intent);
    }

    public SubAliasStatus parseSubAliasStatus(Intent intent){
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        SubAliasStatus subAliasStatus ;
        // A non-empty string extra is parsed as text; only when it is missing or empty is the
        // status read as a Serializable extra.
        if (!TextUtils.isEmpty(message)) {
            subAliasStatus = MessageParser.parseSubAliasStatus(message);
        } else {
            subAliasStatus = (SubAliasStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }

        String code = subAliasStatus.getCode();
        // Only a status whose code equals this constant causes the alias to be saved; the status
        // is returned either way.
        if (StringDecryptor._se_v1("").intern().equals(code)) {
            reportAlias(subAliasStatus.getAlias());
        }
        return subAliasStatus;
    }
}
