/*
 * Brings the host app to the foreground after a notification click, off the caller's thread. It
 * first scans up to 100 running tasks for one whose top activity belongs to this package, and
 * restarts that component. If no task matches, or the lookup throws, it falls back to the
 * package's launch intent. In both paths the notification's key/value params are copied onto the
 * intent as extras through SkipActionHandler.putParams.
 */
package com.vivo.push.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 拉起应用任务
 */
final class LaunchAppRunnable implements Runnable {
    public final Context context;
    public final Map params;
    public final SkipActionHandler owner;

    public LaunchAppRunnable(SkipActionHandler skipActionHandler, Context context, Map map) {
        this.owner = skipActionHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = Hb3d0e95d._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Hb3d0e95d._se_v1("").intern());
        try {
            // 优先将本应用已在任务栈顶的 Activity 带到前台
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
            if (list != null) {
                int size = list.size();
                // Tasks are visited in list order, so the first task topped by one of this app's
                // activities wins and later matches are ignored.
                for (int i = 0; i < size; i++) {
                    ComponentName componentName = list.get(i).topActivity;
                    if (componentName.getPackageName().equals(packageName)) {
                        LogUtil.debug(tag, new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        SkipActionHandler.putParams(intent, this.params);
                        this.context.startActivity(intent);
                        // Returning here skips the launch-intent fallback below.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the task scan is only logged, and control falls through to the
            // launch-intent path.
            LogUtil.error(tag, Hb3d0e95d._se_v1("").intern(), e);
        }
        // Fallback is the package's default launcher entry, which is null when the app declares no
        // launcher activity.
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            SkipActionHandler.putParams(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        // Reached only when neither a matching task nor a launch intent exists, so nothing is
        // started.
        LogUtil.error(tag, Hb3d0e95d._se_v1("").intern());
    }
}
