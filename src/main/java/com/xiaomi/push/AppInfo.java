package com.xiaomi.push;

import android.content.Context;

/** The app's name as the stats know it: its package name. */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
