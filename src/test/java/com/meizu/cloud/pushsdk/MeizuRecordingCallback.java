/*
 * Records every HandlerCallback call a handler makes as a "name value" string in calls, so a test
 * can compare a whole call sequence through one toString. Intents passed to onIntentMessage are
 * also kept whole in intents, for tests that need their extras. Both lists are copy-on-write, so a
 * test can iterate them while service or executor threads add entries, without a
 * ConcurrentModificationException.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A test app's callbacks: each call is kept as "name value". */
public class MeizuRecordingCallback implements HandlerCallback {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<Intent> intents = new CopyOnWriteArrayList<>();

    /**
     * String concatenation writes a null value as "null", as in "[notifyMessage null]" for a
     * message without a title.
     */
    private void add(String name, Object value) {
        calls.add(name + " " + value);
    }

    @Override public void onRegister(Context c, String id) { add("onRegister", id); }
    @Override public void onAlias(Context c, String alias) { add("onAlias", alias); }
    @Override public void onMessage(Context c, String m) { add("onMessage", m); }
    /**
     * Only the message is recorded, so the params argument cannot be checked through calls.
     */
    @Override public void onMessageWithParams(Context c, String m, String p) { add("onMessageWithParams", m); }
    /**
     * The action is the only part of the intent that shows in calls; tests that need extras read
     * the kept intent.
     */
    @Override public void onIntentMessage(Context c, Intent i) { intents.add(i); add("onIntentMessage", i.getAction()); }
    @Override public void onRegisterStatus(Context c, RegisterStatus s) { add("onRegisterStatus", s.getPushId()); }
    @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { add("onUnRegisterStatus", s.isUnRegisterSuccess()); }
    @Override public void onPushSwitchStatus(Context c, PushSwitchStatus s) { add("onPushSwitchStatus", s.getCode()); }
    @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { add("onSubTagsStatus", s.getCode()); }
    @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { add("onSubAliasStatus", s.getAlias()); }
    @Override public void onPushSwitch(Context c, boolean on) { add("onPushSwitch", on); }
    @Override public void onMessageArrived(Context c, MzPushMessage m) { add("onMessageArrived", m.getTitle()); }
    @Override public void onNotificationArrived(Context c, MzPushMessage m) { add("onNotificationArrived", m.getTitle()); }
    @Override public void onNotificationClicked(Context c, MzPushMessage m) { add("onNotificationClicked", m.getTitle()); }
    @Override public void notifyMessage(Context c, MzPushMessage m) { add("notifyMessage", m.getTitle()); }
}
