/*
 * Runs the display step for one notification item after NotificationHandler has accepted it. The
 * app callback can intercept the message first (event 2120), and the handler's checkNotification
 * can veto it with a positive code. Otherwise a BigPictureTask is built and the picture URL is
 * chosen. The big picture is dropped on a connected mobile network unless the item allows it. The
 * task is then executed with the icon URL and the chosen picture URL.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.command.NotificationMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.BigPictureTask;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NetworkHelper;
import com.vivo.push.util.NotificationUtils;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatisticsHelper;

import java.util.HashMap;

final class NotificationShowTask implements Runnable {
    /**
     * These fields are set once in the constructor and only read in run.
     */
    public final NotificationHandler owner;
    public final InsideNotificationItem item;
    public final NotificationMessage command;

    public NotificationShowTask(NotificationHandler handler, InsideNotificationItem item, NotificationMessage notificationMessage) {
        owner = handler;
        this.item = item;
        command = notificationMessage;
    }

    @Override
    public final void run() {
        String packageKey = StringDecoder._se_v1("").intern();
        String DEFAULT_TTL_KEY = StringDecoder._se_v1("").intern();

        String ERROR_EMPTY = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        // A true result from onNotificationMessageArrived means the app has taken the message.
        // Display stops there and event 2120 is reported instead.
        final boolean isNotificationPass = owner.callback.onNotificationMessageArrived(owner.context,
                NotificationUtils.toUpsNotificationMessage(item));
        if (isNotificationPass) {
            LogUtil.logWarn(TAG, ERROR_EMPTY + owner.context.getPackageName() +
                    StringDecoder._se_v1("").intern());
            LogUtil.logWarnWithContext(owner.context, StringDecoder._se_v1("").intern());
            // This map follows the same ttl and app-name layout as the handler's failure reports.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(DEFAULT_TTL_KEY, String.valueOf(command.getTtl()));
            final String packageName = PackageUtils.getAppName(owner.context, owner.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(packageKey, packageName);
            }
            StatisticsHelper.reportEventWithParams(2120L, map);
            return;
        }

        // A positive value is reported as the event code and stops the notification
        final int errorCode = owner.checkNotification();
        // Only a positive code blocks display; zero or a negative value falls through to showing
        // the notification.
        if (errorCode > 0) {
            LogUtil.logWarn(TAG, ERROR_EMPTY + owner.context.getPackageName() +
                    StringDecoder._se_v1("").intern() + errorCode);
            Context context = owner.context;
            String num = String.valueOf(errorCode);
            LogUtil.logWarnWithContext(context, StringDecoder._se_v1("").intern().concat(num));

            HashMap<String, String> map = new HashMap<String, String>();
            map.put(DEFAULT_TTL_KEY, String.valueOf(command.getTtl()));
            final String packageName = PackageUtils.getAppName(owner.context, owner.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(packageKey, packageName);
            }

            // The error code itself becomes the event id, so a check returning 5 is reported as
            // event 5.
            StatisticsHelper.reportEventWithParams(errorCode, map);
            return;
        }

        // The task is built before the picture decision. isAllowNet comes from the app callback,
        // and a StatReportCallback wrapping this task receives the result.
        BigPictureTask task = new BigPictureTask(owner.context, item, command.getTtl(),
                owner.callback.isAllowNet(owner.context), new StatReportCallback(this));

        boolean isShowBigPicOnMobileNet = item.isShowBigPicOnMobileNet();
        // The pure picture URL is preferred, and the cover URL is used only when it is empty.
        String picUrl = (!TextUtils.isEmpty(item.getPurePicUrl())) ? item.getPurePicUrl() : item.getCoverUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            // Network handling below only matters when a picture URL exists; otherwise the task
            // gets the empty value unchanged.
            String showPic = String.valueOf(isShowBigPicOnMobileNet);
            LogUtil.logDebug(TAG, StringDecoder._se_v1("").intern().concat(showPic));
            if (!isShowBigPicOnMobileNet) {
                LogUtil.logErrorWithContext(owner.context, StringDecoder._se_v1("").intern());
                // The network type stays 0 when there is no connected network; it becomes 2 for
                // Wi-Fi, 1 for mobile and 3 for any other connected type.
                int type = 0;

                NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(owner.context);
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int netType = networkInfo.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        type = 2;
                    } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                        type = 1;
                    } else {
                        type = 3;
                    }
                }

                // Drop the big picture on a mobile connection
                if (type == 1) {
                    // Both picture fields on the item are cleared as well as the local URL, so
                    // later readers of the item see no picture. Wi-Fi, other or unconnected
                    // networks keep the picture.
                    picUrl = null;
                    item.clearCoverUrl();
                    item.clearPurePicUrl();
                }
            } else {
                // When the item allows big pictures on mobile data, the picture is kept whatever
                // the network.
                LogUtil.logErrorWithContext(owner.context, StringDecoder._se_v1("").intern());
            }
        }
        // picUrl may be null or empty here, while the icon URL is always passed as the first
        // argument.
        task.execute(item.getIconUrl(), picUrl);
    }
}
