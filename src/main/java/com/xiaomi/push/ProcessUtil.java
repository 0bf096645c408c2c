/*
 * Decides whether code runs in the app's main process by comparing the current process name with
 * the package name.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Process checks. */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /** True in the app's main process (the one named after the package). */
    public static boolean isMainProcess(Context context) {
        String name = null;
        // From API 28 the name comes straight from Application; before that, it comes from the
        // running-process entry whose pid matches this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // A name that can't be found counts as the main process; a process named "pkg:remote" in
        // package "pkg" gives false.
        return name == null || name.equals(context.getPackageName());
    }
}
