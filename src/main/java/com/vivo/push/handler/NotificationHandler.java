/*
 * Handles a notification message command by running a chain of gates before anything is shown.
 * First it checks the app's own package, then sends a ClientIdCommand carrying the message ttl.
 * Next it checks whether push is enabled and, when PushManager asks for it, verifies the
 * signature. Each failed gate sends an ExtrasCommand with its own event code (2101, 1020 or 1021),
 * the ttl and, when known, the app name. A message that passes is posted as a
 * NotificationShowTask, and a message without a notification item is reported as event 1027.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.TaskDispatcher;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ClientIdCommand;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatisticsHelper;

import java.security.PublicKey;
import java.util.HashMap;

/**
 * 跳转通知消息处理器
 */
public final class NotificationHandler extends CommandHandler {

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 定义跳转通知消息的处理
     * @param command 携带需要处理的内容
     */
    public NotificationHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleCommand(Command command) {
        String TAG = StringDecoder._se_v1("").intern();
        // A null command is logged and dropped before the cast below, so nothing is reported
        // upstream for it.
        if (command == null) {
            LogUtil.logError(TAG, "");
            return;
        }

        // The push switch is read once, before any gate, and the same value is used for both the
        // log line and the enable check.
        boolean enablePush = ClientConfigManagerImpl.getInstance(context).isEnablePush();

        // The cast assumes the dispatcher only routes NotificationMessage here; any other Command
        // type throws ClassCastException.
        NotificationMessage message = (NotificationMessage) command;

        // Package validity is checked before the ClientIdCommand is sent, so an invalid package
        // never sends that acknowledgement.
        boolean isValid = PackageUtil.isValidPackage(context, context.getPackageName());

        // These two keys are shared by all three failure reports, so every extras map has the same
        // shape: the ttl, plus the app name when one is found.
        String packageKey = StringDecoder._se_v1("").intern();
        String ttlKey = StringDecoder._se_v1("").intern();

        if (!isValid) {
            // Event 2101 marks an invalid package.
            ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ttlKey, String.valueOf(message.getTtl()));
            final String apName = PackageUtils.getAppName(context, context.getPackageName());
            // An empty or null app name is left out, so the map then holds only the ttl entry.
            if (!TextUtils.isEmpty(apName)) {
                map.put(packageKey, apName);
            }
            extrasCommand.setExtras(map);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        }

        PushManager pushManager = PushManager.getInstance();
        // The ttl, as a string, is acknowledged before the enable check, so a device with push
        // disabled still sends this command.
        ClientIdCommand clientIdCommand = new ClientIdCommand(String.valueOf(message.getTtl()));
        pushManager.sendCommand(clientIdCommand);

        LogUtil.logInfo(TAG, StringDecoder._se_v1("").intern() + context.getPackageName()
                + StringDecoder._se_v1("").intern() + enablePush);
        if (!enablePush) {
            // Event 1020 marks push being disabled in the client config.
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ttlKey, String.valueOf(message.getTtl()));
            final String apName = PackageUtils.getAppName(context, context.getPackageName());
            if (!TextUtils.isEmpty(apName)) {
                map.put(packageKey, apName);
            }
            extrasCommand.setExtras(map);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        }

        // Signature checking only runs when it is switched on globally. It uses the app's
        // signature key against the notification JSON and title, through verify inherited from
        // CommandHandler.
        if (PushManager.getInstance().isVerifyEnabled()) {
            PublicKey publicKey = PackageUtils.getSignatureKey(context);
            String msgJsonString = message.getNotificationJson();
            String title = message.getTitle();
            if (!verify(publicKey, msgJsonString, title)) {
                // Event 1021 marks a failed signature check.
                ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(ttlKey, String.valueOf(message.getTtl()));
                final String apName = PackageUtils.getAppName(context, context.getPackageName());
                if (!TextUtils.isEmpty(apName)) {
                    map.put(packageKey, apName);
                }
                extrasCommand.setExtras(map);
                PushManager.getInstance().sendCommand(extrasCommand);
                return;
            }
        }

        final InsideNotificationItem notification = message.getNotification();

        if (notification != null) {
            final int targetType = notification.getTargetType();
            final String targetContent = notification.getTragetContent();

            LogUtil.logInfo(TAG, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + targetContent);
            // Display is deferred to a task that keeps this handler, so the task can reach its
            // context and callback later.
            TaskDispatcher.postTask(new NotificationShowTask(this, notification, message));
        } else {
            LogUtil.logError(TAG, StringDecoder._se_v1("").intern());
            LogUtil.logDebugWithContext(context, StringDecoder._se_v1("").intern() + message.getTtl());
            // A missing item is reported directly through StatisticsHelper as event 1027, not
            // through an ExtrasCommand.
            StatisticsHelper.reportEvent(context, message.getTtl(), 1027L);
        }
    }
}
