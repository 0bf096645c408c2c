package com.xiaomi.push;

import android.os.Build;

/** Facts about the system build. */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** True on a development (non-user) build. */
    public static boolean isDevelopmentBuild() {
        return !"user".equals(Build.TYPE);
    }

    /** The system's display build name. */
    public static String getDisplay() {
        return Build.DISPLAY;
    }
}
