package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/** What the running Android version supports. */
public final class MinSdkChecker {
    private MinSdkChecker() {
    }

    /** Notifications take an Icon (drawable) small icon from API 23 on. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
