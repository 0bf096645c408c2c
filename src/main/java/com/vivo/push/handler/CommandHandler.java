/*
 * Base for handlers of commands from the push service. The app callback is set after construction
 * and is used by subclasses and their dispatch tasks. verify checks a signed payload only when the
 * client configuration read through PushManager asks for it. checkNotification turns the system
 * notification settings into a result code. Both methods read the context inherited from
 * CommandTask, so that context must be set before they run.
 */
package com.vivo.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.CommandTask;
import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.LogUtil;

import java.security.PublicKey;

public abstract class CommandHandler extends CommandTask {
    public PushMessageCallback callback;

    public CommandHandler(Command pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    // Returns true when verification is switched off or the signature matches the content.
    public final boolean verify(PublicKey publicKey, String content, String signature) {
        // Shared prefix for both the debug line and the app-visible error line written on a
        // signature mismatch.
        String failurePrefix = Hb3d0e95d._se_v1("").intern();
        boolean shouldVerify = PushManager.getInstance().isVerifyEnabled();
        String tag = Hb3d0e95d._se_v1("").intern();
        // With verification off, true is returned before any input is looked at, so a null key or
        // an empty signature also passes.
        if (!shouldVerify) {
            LogUtil.d(tag, Hb3d0e95d._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            content = Hb3d0e95d._se_v1("").intern();
        } else if (TextUtils.isEmpty(content)) {
            content = Hb3d0e95d._se_v1("").intern();
        } else if (TextUtils.isEmpty(signature)) {
            content = Hb3d0e95d._se_v1("").intern();
        } else {
            try {
                // Only the content's hash code is logged here, next to the signature.
                LogUtil.d(tag, new StringBuilder().append(content.hashCode())
                        .append(Hb3d0e95d._se_v1("").intern())
                        .append(signature)
                        .toString());
                // Flag 2 is Base64.NO_WRAP, so the signature is expected as a single unwrapped
                // Base64 line.
                if (com.vivo.push.util.SignatureUtils.verify(content.getBytes(Hb3d0e95d._se_v1("").intern()), publicKey, Base64.decode(signature, 2))) {
                    LogUtil.d(tag, Hb3d0e95d._se_v1("").intern());
                    return true;
                }
                LogUtil.d(tag, new StringBuilder().append(failurePrefix)
                        .append(content)
                        .toString());
                // A mismatch is also written to the app's error log under the app's package name.
                LogUtil.errorToClient(context, new StringBuilder().append(failurePrefix)
                        .append(content)
                        .toString());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                content = Hb3d0e95d._se_v1("").intern();
            }
        }
        LogUtil.d(tag, content);
        return false;
    }

    // 2104: notifications are disabled for the app, 2121: the channel's importance is none, else 0.
    public final int checkNotification() {
        int i = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());
        // The app-wide switch is checked on every API level; a null manager skips this check and
        // the method returns 0.
        if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
            return 2104;
        }
        // Notification channels exist only from API 26, so older devices get 0 once the app-wide
        // check has passed.
        if (i < 26 || notificationManager == null) {
            return 0;
        }
        try {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(Hb3d0e95d._se_v1("").intern());
            // Importance 0 is NotificationManager.IMPORTANCE_NONE. A channel that is missing
            // (null) does not block notifications.
            if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                return 2121;
            }
            return 0;
        } catch (Exception e) {
            LogUtil.warn(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            return 0;
        }
    }
}
