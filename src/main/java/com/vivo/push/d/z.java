package com.vivo.push.d;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.e_2;
import com.vivo.push.sdk.PushMessageCallback;

import java.security.PublicKey;

public abstract class z extends com.vivo.push.l {
    public PushMessageCallback b;

    public z(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    public final void a(PushMessageCallback callback) {
        this.b = callback;
    }

    // Returns true when verification is switched off or the signature matches the content.
    public final boolean a(PublicKey publicKey, String content, String signature) {
        String failurePrefix = Hb3d0e95d._se_v1("").intern();
        boolean shouldVerify = e_2.a().d();
        String tag = Hb3d0e95d._se_v1("").intern();
        if (!shouldVerify) {
            com.vivo.push.util.p.d(tag, Hb3d0e95d._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            content = Hb3d0e95d._se_v1("").intern();
        } else if (TextUtils.isEmpty(content)) {
            content = Hb3d0e95d._se_v1("").intern();
        } else if (TextUtils.isEmpty(signature)) {
            content = Hb3d0e95d._se_v1("").intern();
        } else {
            try {
                com.vivo.push.util.p.d(tag, new StringBuilder().append(content.hashCode())
                        .append(Hb3d0e95d._se_v1("").intern())
                        .append(signature)
                        .toString());
                if (com.vivo.push.util.u.a(content.getBytes(Hb3d0e95d._se_v1("").intern()), publicKey, Base64.decode(signature, 2))) {
                    com.vivo.push.util.p.d(tag, Hb3d0e95d._se_v1("").intern());
                    return true;
                }
                com.vivo.push.util.p.d(tag, new StringBuilder().append(failurePrefix)
                        .append(content)
                        .toString());
                com.vivo.push.util.p.c(a_4, new StringBuilder().append(failurePrefix)
                        .append(content)
                        .toString());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                content = Hb3d0e95d._se_v1("").intern();
            }
        }
        com.vivo.push.util.p.d(tag, content);
        return false;
    }

    // 2104: notifications are disabled for the app, 2121: the channel's importance is none, else 0.
    public final int b() {
        int i = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) a_4.getSystemService(Hb3d0e95d._se_v1("").intern());
        if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
            return 2104;
        }
        if (i < 26 || notificationManager == null) {
            return 0;
        }
        try {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(Hb3d0e95d._se_v1("").intern());
            if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                return 2121;
            }
            return 0;
        } catch (Exception e) {
            com.vivo.push.util.p.b(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            return 0;
        }
    }
}
