/*
 * Handles a click on a push notification by converting the command's notification into a UPS
 * message. It acts only when the command's content equals this app's package name. In that case it
 * cancels the shown notification and sends an extras command with the message id and app details
 * through PushManager. It then branches on the skip type: launch the app on a new thread, open a
 * prefix-checked URI, start nothing, or start an intent parsed from a URI restricted to this
 * package. Most branches end by dispatching the message via TaskDispatcher; case 4's rejections
 * and unknown skip types return without dispatching.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.TaskDispatcher;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.NotificationPayload;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.NotificationUtils;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息点击行为处理模块
 */
final class SkipActionHandler extends CommandHandler {
    /**
     * Static accessor exposing the inherited context field of a given handler.
     */
    public static Context getContext(SkipActionHandler handler) {
        return handler.context;
    }

    /**
     * Package-visible wrapper around putExtras; LaunchAppRunnable uses it to attach params to its
     * intents.
     */
    public static Intent putParams(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    /**
     * Copies each entry as a string extra, skipping entries with null keys while keeping null
     * values. A null map leaves the intent unchanged, and the same intent is returned.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Hands the message to TaskDispatcher, wrapped in a MessageDispatchTask bound to this handler.
     */
    private void dispatchMessage(UPSNotificationMessage uPSNotificationMessage) {
        TaskDispatcher.dispatch(new MessageDispatchTask(this, uPSNotificationMessage));
    }

    public SkipActionHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleCommand(Command command) {
        // The cast assumes the command is a NotificationPayload; any other type throws
        // ClassCastException.
        NotificationPayload notificationPayload = (NotificationPayload) command;
        InsideNotificationItem notification = notificationPayload.getNotification();
        String tag = Hb3d0e95d._se_v1("").intern();
        // Without a notification there is nothing to act on, so the command is dropped after a
        // debug log.
        if (notification == null) {
            LogUtil.debug(tag, Hb3d0e95d._se_v1("").intern());
            return;
        }
        UPSNotificationMessage notificationMessage = NotificationUtils.toUpsNotificationMessage(notification);
        String content = notificationPayload.getContent();
        // If the content names another package, none of the actions below run and only the final
        // error is logged.
        boolean isOwnPackage = this.context.getPackageName().equals(content);
        if (isOwnPackage) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (isOwnPackage) {
            // Sent before the skip-type switch, so it goes out even for an unknown skip type.
            ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            hashMap.put(Hb3d0e95d._se_v1("").intern(),
                    String.valueOf(notificationPayload.getMsgId()));
            hashMap.put(Hb3d0e95d._se_v1("").intern(), this.context.getPackageName());
            String packageValue = PackageUtils.getAppName(this.context,
                    this.context.getPackageName());
            // The app name entry is added only when a non-empty name is found.
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(Hb3d0e95d._se_v1("").intern(), packageValue);
            }
            extrasCommand.setExtras(hashMap);
            PushManager.getInstance().sendCommand(extrasCommand);
            LogUtil.debug(tag,
                    new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(
                            notificationMessage.getSkipType()).append(Hb3d0e95d._se_v1("").intern()).toString());
            String skipContent;
            switch (notificationMessage.getSkipType()) {
                case 1:
                    Context context = this.context;
                    Map<String, String> params = notificationMessage.getParams();
                    Runnable launchAppRunnable = new LaunchAppRunnable(this, context, params);
                    // The launch runs on its own thread, so dispatchMessage below is called
                    // without waiting for the activity to start.
                    new Thread(launchAppRunnable).start();
                    dispatchMessage(notificationMessage);
                    return;
                case 2:
                    skipContent = notificationMessage.getSkipContent();
                    // Only content starting with one of two accepted prefixes is opened; otherwise
                    // the error is logged, but the message is still dispatched.
                    boolean matchesPrefix = skipContent.startsWith(Hb3d0e95d._se_v1("").intern())
                            || skipContent.startsWith(Hb3d0e95d._se_v1("").intern());
                    if (!matchesPrefix) {
                        LogUtil.error(tag, Hb3d0e95d._se_v1("").intern());
                    } else {
                        Uri uri = Uri.parse(skipContent);
                        Intent intent = new Intent(Hb3d0e95d._se_v1("").intern(), uri);
                        intent.setFlags(268435456);
                        putExtras(intent, notificationMessage.getParams());
                        // A failing startActivity, such as when no activity handles the URI, is
                        // logged with the URI and not rethrown.
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern() + (uri));
                        }
                    }
                    dispatchMessage(notificationMessage);
                    return;
                case 3:
                    // Skip type 3 starts no activity; it only dispatches the message.
                    dispatchMessage(notificationMessage);
                    return;
                case 4:
                    skipContent = notificationMessage.getSkipContent();
                    try {
                        // A malformed URI makes parseUri throw, which the catch below logs.
                        Intent intent = Intent.parseUri(skipContent, 1);
                        String intentPackage = intent.getPackage();
                        String separator = Hb3d0e95d._se_v1("").intern();
                        // 只允许拉起本应用内的组件
                        if (!(TextUtils.isEmpty(intentPackage) || this.context.getPackageName().equals(intentPackage))) {
                            LogUtil.error(tag,
                                    new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(this.context.getPackageName()).append(
                                            separator).append(intent.getPackage()).toString());
                            return;
                        }
                        String componentPackage;
                        // A target component, if present, must also name this package; an empty
                        // package or no component passes.
                        if (intent.getComponent() == null) {
                            componentPackage = null;
                        } else {
                            componentPackage = intent.getComponent().getPackageName();
                        }
                        if (!(TextUtils.isEmpty(componentPackage) || this.context.getPackageName().equals(
                                componentPackage))) {
                            LogUtil.error(tag,
                                    new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(this.context.getPackageName()).append(
                                            separator).append(intent.getPackage()).toString());
                            return;
                        }
                        // Clearing the selector and pinning the package stop the intent from
                        // resolving outside this app after the checks above.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        intent.addFlags(335544320);
                        putExtras(intent, notificationMessage.getParams());
                        // If the resolved activity exists but is not exported, the launch is
                        // refused and the message is not dispatched. A null result falls through
                        // to startActivity, which then throws and is caught.
                        ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(
                                this.context.getPackageManager(), 65536);
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            LogUtil.error(tag,
                                    new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(
                                            resolveActivityInfo.toString()).toString());
                            return;
                        }
                        this.context.startActivity(intent);
                    } catch (Exception e) {
                        // Any failure in parsing, resolving or starting is logged with the raw
                        // skip content, and the message is still dispatched.
                        String message = Hb3d0e95d._se_v1("").intern() + (skipContent);
                        LogUtil.error(tag, message, e);
                    }
                    dispatchMessage(notificationMessage);
                    return;
                default:
                    // Unknown skip types are logged and not dispatched.
                    LogUtil.error(tag, new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(
                            notificationMessage.getSkipType()).toString());
                    return;
            }
        }
        // Reached only when the content does not match this package name.
        LogUtil.error(tag,
                new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(notificationMessage).append(Hb3d0e95d._se_v1(""
                ).intern()).append(isOwnPackage).toString());
    }
}
