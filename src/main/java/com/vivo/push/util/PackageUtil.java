/*
 * Answers package questions through the package and activity managers. The push service host comes
 * from the ServiceManager cache, a package's kind from its application flags, and the process name
 * from the running-process list. isValidPackage() builds on getPackageType() and only checks
 * whether it returned -1.
 */
package com.vivo.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.vivo.push.model.ClientPackageInfo;

import java.util.List;

/**
 * Package facts the client needs: the push service's host, a package's kind, this process.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    public static ClientPackageInfo getClientPackageInfo(Context context) {
        return ServiceManager.getInstance(context).getClientPackageInfo();
    }

    /** 1 for a system package, 0 for another installed package, -1 when not installed. */
    public static int getPackageType(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Any installed package without FLAG_SYSTEM gives 0; a name the package manager
            // doesn't know lands in the catch as -1.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isValidPackage(Context context, String packageName) {
        return getPackageType(context, packageName) != -1;
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service or a null process list skips the search.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // When the current pid is not in the list, this falls back to the package name, which is
        // also the name of the app's default process.
        return context.getPackageName();
    }
}
