package com.xiaomi.push;

import android.content.Context;

/** The app's name as the stats know it: its package name. */
public final class aq {
    private aq() {
    }

    public static String a(Context context) {
        return context.getPackageName();
    }
}
