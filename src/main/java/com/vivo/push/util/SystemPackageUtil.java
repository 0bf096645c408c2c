package com.vivo.push.util;

import android.content.Context;

/**
 * Whether a package is the system's own push service host (a system package).
 */
public final class SystemPackageUtil {
    private SystemPackageUtil() {
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        return packageName != null && PackageUtil.getPackageType(context, packageName) == 1;
    }
}
