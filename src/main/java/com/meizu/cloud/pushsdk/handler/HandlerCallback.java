/*
 * Declares the app-side callbacks for push results. Each one takes the Context and one value, from
 * a push id or message text to a status object, a boolean or an MzPushMessage.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** The app's push callbacks. */
public interface HandlerCallback {
    void onRegister(Context context, String pushId);

    void onAlias(Context context, String alias);

    void onMessage(Context context, String message);

    /**
     * Like onMessage, but with a second string of parameters next to the message text.
     */
    void onMessageWithParams(Context context, String message, String params);

    /**
     * Hands over the whole Intent rather than a value taken out of it.
     */
    void onIntentMessage(Context context, Intent intent);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    /**
     * Carries only on or off, where onPushSwitchStatus gets the full status object.
     */
    void onPushSwitch(Context context, boolean on);

    void onMessageArrived(Context context, MzPushMessage message);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void notifyMessage(Context context, MzPushMessage message);
}
