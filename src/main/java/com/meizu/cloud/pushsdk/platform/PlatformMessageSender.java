/*
 * Builds a broadcast intent aimed at one package's receiver and sends it. Status replies go
 * through send, which adds a command string and the Serializable status as extras. Switch changes
 * skip send and put only the switch type and its new state. newIntent picks the target package and
 * the receiver class for the intent's action, and deliver logs the intent and broadcasts it.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Hands a platform reply to the app it is for, as the push service would: a broadcast to the
 * app's push receiver carrying the command and the status.
 */
public final class PlatformMessageSender {
    private PlatformMessageSender() {
    }

    /**
     * The three public status senders differ only in the command string they pass to send.
     */
    public static void sendMessage(Context context, String packageName, RegisterStatus status) {
        send(context, packageName, Hb3d0e95d._se_v1("").intern(), status);
    }

    public static void sendSubTagsStatus(Context context, String packageName, SubTagsStatus status) {
        send(context, packageName, Hb3d0e95d._se_v1("").intern(), status);
    }

    public static void sendPushSwitchStatus(Context context, String packageName, PushSwitchStatus status) {
        send(context, packageName, Hb3d0e95d._se_v1("").intern(), status);
    }

    /** Tells the app that one switch (0 notification, 1 through message) is now on or off. */
    public static void sendSwitchChange(Context context, int type, boolean on, String packageName) {
        // Carries no command or status extra, only the switch type and whether it is now on.
        Intent intent = newIntent(context, packageName);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), type);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), on);
        deliver(context, intent);
    }

    private static void send(Context context, String packageName, String command, BasicPushStatus status) {
        Intent intent = newIntent(context, packageName);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), command);
        intent.putExtra(Hb3d0e95d._se_v1("").intern(), status);
        deliver(context, intent);
    }

    private static Intent newIntent(Context context, String packageName) {
        // A null or empty package name means the calling app itself.
        String target = packageName == null || packageName.isEmpty() ? context.getPackageName() : packageName;
        Intent intent = new Intent(Hb3d0e95d._se_v1("").intern());
        // The receiver is looked up inside the target package so the intent can name its class.
        // When that package has no receiver for the action, the class name of PushMessageReceiver
        // is used instead.
        String receiver = MzSystemUtils.findReceiver(context, intent.getAction(), target);
        intent.setClassName(target, receiver != null ? receiver : PushMessageReceiver.class.getName());
        return intent;
    }

    private static void deliver(Context context, Intent intent) {
        // The whole intent, extras included, is logged before it is broadcast.
        DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + intent);
        context.sendBroadcast(intent);
    }
}
