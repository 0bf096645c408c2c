/*
 * Handles a pass-through payload. It acknowledges the ttl with a ClientIdCommand, then applies the
 * push-enabled gate (event 1020) and the optional signature gate (event 1021), reporting failures
 * as ExtrasCommands. Messages that pass go to a PassThroughTask. Unlike the notification path,
 * there is no package validity check and no null check on the command. A missing message is only
 * logged.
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
import com.vivo.push.command.UnvarnishedPayload;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

import java.security.PublicKey;
import java.util.HashMap;

/**
 * 透传命令处理器
 */
final class PassThroughHandler extends CommandHandler {

    /**
     * @param command 携带需要处理的内容
     */
    public PassThroughHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleCommand(Command command) {
        // A null command throws at getTtl below, because nothing guards it first.
        UnvarnishedPayload payload = (UnvarnishedPayload) command;
        PushManager pushManager = PushManager.getInstance();
        // The acknowledgement is sent before any gate, so disabled or unverified payloads still
        // send it.
        ClientIdCommand clientIdCommand = new ClientIdCommand(String.valueOf(payload.getTtl()));
        pushManager.sendCommand(clientIdCommand);

        boolean enablePush = ClientConfigManagerImpl.getInstance(context).isEnablePush();

        String packageKey = StringDecoder._se_v1("").intern();
        String ttlKey = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();

        // When push is disabled, event 1020 is reported with the ttl and app name, and the payload
        // is dropped.
        if (!enablePush) {
            LogUtil.logInfo(TAG, StringDecoder._se_v1("").intern() + command + "");
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ttlKey, String.valueOf(payload.getTtl()));
            final String packageName = PackageUtils.getAppName(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(packageKey, packageName);
            }
            extrasCommand.setExtras(map);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        }

        // Verification covers the message JSON and title, using the app's signature key.
        if (PushManager.getInstance().isVerifyEnabled()) {
            PublicKey publicKey = PackageUtils.getSignatureKey(context);
            String msgJsonString = payload.getMessageJson();
            String title = payload.getTitle();
            if (!verify(publicKey, msgJsonString, title)) {
                ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(ttlKey, String.valueOf(payload.getTtl()));
                final String apName = PackageUtils.getAppName(context, context.getPackageName());
                if (!TextUtils.isEmpty(apName)) {
                    map.put(packageKey, apName);
                }
                extrasCommand.setExtras(map);
                PushManager.getInstance().sendCommand(extrasCommand);
                return;
            }
        }

        UnvarnishedMessage unvarnishedMessage = payload.getMessage();
        // A payload without a message is logged but not reported as a statistics event.
        if (unvarnishedMessage != null) {
            int targetType = unvarnishedMessage.getTargetType();
            String targetContent = unvarnishedMessage.getTragetContent();
            LogUtil.logInfo(TAG, StringDecoder._se_v1("").intern() + targetType + StringDecoder._se_v1("").intern() + targetContent);
            // The message is handed over with runTask, whereas the notification path uses
            // postTask.
            TaskDispatcher.runTask(new PassThroughTask(this, unvarnishedMessage));
        } else {
            LogUtil.logError(TAG, "");
        }
    }
}
