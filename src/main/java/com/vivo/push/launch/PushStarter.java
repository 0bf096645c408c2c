/*
 * Delivers push commands to another package, either over a bound IPC client or by an explicit
 * intent. The intent is started as a service and, if that throws, sent as a broadcast.
 * sendToPackage picks its action and target class by whether the package is a system package, and
 * requires a matching receiver for any other package. It adds a settings value, a signature and
 * the encoded public key to the intent. sendBroadcastCommand tries IPC first and drops to the
 * intent path when binding or sending fails. Both fill in the command's package name with the
 * caller's when it is empty.
 */
package com.vivo.push.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;
import com.vivo.push.IpcClient;
import com.vivo.push.crypto.SignerHolder;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.SystemPackageUtil;
import com.vivo.push.util.SignatureUtils;

import java.util.List;

public final class PushStarter {

    /**
     * Throws only for a null context. If startService fails, the failure is logged and the same
     * intent is broadcast with its component cleared, so it resolves by action and package instead
     * of by the explicit class.
     */
    private static void startComponent(Context context, Intent intent) throws Exception {
        String tag = Hb3d0e95d._se_v1("").intern();
        if (context == null) {
            LogUtil.d(tag, Hb3d0e95d._se_v1("").intern());
            throw new Exception(Hb3d0e95d._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern(), e);
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendToPackage(Context context, Command command, String packageName) {
        String key = Hb3d0e95d._se_v1("").intern();
        String errorMsg = Hb3d0e95d._se_v1("").intern();
        try {
            // System packages skip the receiver lookup below. Any other package needs a receiver
            // registered for the chosen action.
            boolean isPackageSupported = SystemPackageUtil.isSystemPackage(context, packageName);
            String action;
            if (isPackageSupported) {
                action = Hb3d0e95d._se_v1("").intern();
            } else {
                action = Hb3d0e95d._se_v1("").intern();
            }
            // An empty package name is reported to the client and thrown, then caught by the outer
            // catch and only logged.
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.errorToClient(context, errorMsg);
                throw new Exception(errorMsg);
            } else if (isPackageSupported || isReceiverRegistered(context, action, packageName)) {
                if (TextUtils.isEmpty(command.getPackageName())) {
                    command.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                String className = isPackageSupported ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern();
                intent.setClassName(packageName, className);
                intent.putExtra(Hb3d0e95d._se_v1("").intern(), com.vivo.push.util.SettingsReader.getInstance(context).getString(key));
                // The command writes its own extras after the settings value and before the
                // signature extras.
                command.writeTo(intent);
                intent.putExtra(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                // The signature covers the settings key string, not its looked-up value. It is
                // sent together with the signer's encoded public key.
                intent.putExtra(Hb3d0e95d._se_v1("").intern(), SignerHolder.getInstance(context).getSigner().sign(key));
                intent.putExtra(Hb3d0e95d._se_v1("").intern(), SignatureUtils.encodeKey(SignerHolder.getInstance(context).getSigner().getPublicKey()));
                startComponent(context, intent);
            }
        } catch (Exception e) {
            // Every failure here ends in this log, including the thrown empty-package error and
            // startComponent's null-context error. Nothing reaches the caller.
            LogUtil.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), e);
        }
    }

    public static void sendBroadcastCommand(Context context, String packageName, Command command) {
        boolean isSystemPush = command.isSystemPush();
        // The IPC target is chosen by the command's system-push flag, the same flag that picks the
        // fallback intent's class.
        IpcClient client = IpcClient.getInstance(context,
                (isSystemPush ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern()));
        boolean isSupported = client.bind();
        if (TextUtils.isEmpty(command.getPackageName())) {
            command.setPackageName(context.getPackageName());
        }
        String tag = Hb3d0e95d._se_v1("").intern();
        // IPC is skipped when binding fails or when the caller's own package equals a fixed name.
        // In both cases the intent path below is used.
        if (isSupported && !Hb3d0e95d._se_v1("").intern().equals(context.getPackageName())) {
            PushCommand cmd = new PushCommand(command.getPackageName(), packageName, new Bundle());
            command.writeTo(cmd);
            // A successful send returns. A failed one is warned about and reported to the client
            // before falling through to the intent.
            if (client.send(cmd.getBundle())) {
                return;
            }
            String msg = Hb3d0e95d._se_v1("").intern();
            LogUtil.warn(tag, msg);
            LogUtil.errorToClient(context, msg);
        }
        Intent intent = new Intent(Hb3d0e95d._se_v1("").intern());
        intent.setPackage(packageName);
        intent.setClassName(packageName,
                isSystemPush ? Hb3d0e95d._se_v1("").intern() : Hb3d0e95d._se_v1("").intern());
        command.writeTo(intent);
        // Only a null context makes startComponent throw, so this catch covers that case.
        try {
            startComponent(context, intent);
        } catch (Exception e) {
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern(), e);
        }
    }

    private static boolean isReceiverRegistered(Context context, String action, String packageName) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            // Any non-empty match counts as registered. A null or empty result, or an exception
            // during the lookup, returns false with a warning.
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers != null && receivers.size() > 0) {
                return true;
            }
            LogUtil.warn(tag,
                    Hb3d0e95d._se_v1("").intern() + action + Hb3d0e95d._se_v1("").intern() + packageName);
            return false;
        } catch (Exception e) {
            LogUtil.warn(tag, Hb3d0e95d._se_v1("").intern());
            return false;
        }
    }
}
