package com.xiaomi.push;

import android.os.Build;

/** Facts about the system build. */
public final class ib {
    private ib() {
    }

    /** True on a development (non-user) build. */
    public static boolean a() {
        return !"user".equals(Build.TYPE);
    }

    /** The system's display build name. */
    public static String c() {
        return Build.DISPLAY;
    }
}
