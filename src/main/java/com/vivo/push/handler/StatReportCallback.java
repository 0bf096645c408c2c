/*
 * Reports the outcome of showing a notification to the statistics helper, for the
 * NotificationShowTask it was created with. On success it reports only when the push service
 * version is 1340 or at least 1400; otherwise it logs a warning with the version. On failure it
 * always reports. Both reports carry the notification from the task's command and, when one is
 * found, the app name of the owner context's package.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.PushManager;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatisticsHelper;

import java.util.HashMap;

/**
 * 状态上报回调通知
 */
final class StatReportCallback implements NotificationHandler.ResultCallback {

    /**
     * The task whose command and owner context supply the report's notification and app name.
     */
    public final NotificationShowTask pusher;

    public StatReportCallback(NotificationShowTask notificationShowTask) {
        this.pusher = notificationShowTask;
    }

    @Override
    public final void onSuccess() {
        HashMap<String, String> hashMap = new HashMap<>();
        // For example, version 1399 or 1341 falls through to the warning, while 1340 and 1400 are
        // reported.
        long version = PushManager.getInstance().getServiceVersion();
        // 服务版本过低时只记录日志，不上报
        if (version >= 1400 || version == 1340) {
            String key = Hb3d0e95d._se_v1("").intern();
            // The same value string is reused for three of the entries below.
            String value = Hb3d0e95d._se_v1("").intern();
            hashMap.put(key, value);
            // String.valueOf turns a null notification into the text "null" rather than failing.
            hashMap.put(Hb3d0e95d._se_v1("").intern(), String.valueOf(this.pusher.command.getNotification()));
            String packageValue = PackageUtils.getAppName(this.pusher.owner.context,
                    this.pusher.owner.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(Hb3d0e95d._se_v1("").intern(), packageValue);
            }
            hashMap.put(Hb3d0e95d._se_v1("").intern(), value);
            hashMap.put(Hb3d0e95d._se_v1("").intern(), value);
            StatisticsHelper.reportEventWithParams(6L, hashMap);
            return;
        }
        LogUtil.warn(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + String.valueOf(version));
    }

    @Override
    public final void onFailure() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Hb3d0e95d._se_v1("").intern(), String.valueOf(this.pusher.command.getNotification()));
        String packageValue = PackageUtils.getAppName(this.pusher.owner.context,
                this.pusher.owner.context.getPackageName());
        if (!TextUtils.isEmpty(packageValue)) {
            hashMap.put(Hb3d0e95d._se_v1("").intern(), packageValue);
        }
        // Failure is reported with no version check, unlike onSuccess.
        StatisticsHelper.reportEventWithParams(2122L, hashMap);
    }
}
