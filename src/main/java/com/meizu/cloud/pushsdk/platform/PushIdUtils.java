package com.meizu.cloud.pushsdk.platform;

import apkmanager.stringen.v1.Hb3d0e95d;

/** A push id in its identifier form: without the platform's id prefix. */
public final class PushIdUtils {
    private PushIdUtils() {
    }

    public static String toIdentifier(String pushId) {
        String prefix = Hb3d0e95d._se_v1("").intern();
        if (pushId != null && !prefix.isEmpty() && pushId.startsWith(prefix)) {
            return pushId.substring(prefix.length());
        }
        return pushId;
    }
}
