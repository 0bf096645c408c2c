package com.meizu.cloud.pushsdk;

import android.content.Context;

/** The push client's public entry. */
public final class PushManager {
    private PushManager() {
    }

    /** Registers the app: reuses its unexpired push id, else asks the server for one. */
    public static void register(Context context, String appId, String appKey) {
        PushCore.getInstance(context).register(appId, appKey);
    }

    /** Clears all the app's push notifications. */
    public static void clearNotification(Context context) {
        PushCore.getInstance(context).clearNotification();
    }
}
