/*
 * Process checks that read the context stored by GtcProvider.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    /** True when this process is the app's main process (its name is the package name). */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        // Before GtcProvider has a context, the answer is false.
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the process list is missing, or does not include this process id, the result is
        // false.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
