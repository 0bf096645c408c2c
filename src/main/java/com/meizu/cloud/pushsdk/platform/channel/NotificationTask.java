/*
 * Cancels notifications for a target package in one of three modes chosen by type: 0 clears all, 1
 * clears the notification ids given to setIds, and 2 clears those tied to the pushId given to
 * setPushId. Callers set the type, plus the ids or pushId, before the task runs. isConfigured
 * reports whether the current mode has the input it needs. getRegisterStatus does the cancelling
 * locally through NotificationUtils, while buildIntent and buildIntents package the same request
 * as broadcast extras. Every status method returns null.
 */
package com.meizu.cloud.pushsdk.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationTask extends BaseTask {

    /**
     * Cancel mode, defaulting to 0. Values other than 0, 1 and 2 make isConfigured false and make
     * getRegisterStatus cancel nothing.
     */
    private int type;
    private int[] ids;
    private String pushId;

    /**
     * Delegates with a null appId, appKey and request factory, then overwrites the inherited
     * enabled flag with support.
     */
    public NotificationTask(Context context, ScheduledExecutorService executor, boolean support) {
        this(context, null, null, null, executor);
        this.enabled = support;
    }


    public NotificationTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
        super(context, appId, appKey, requestFactory, executor);
        // Records once, at construction, whether the SDK level supports drawable small icons.
        supportSmallIcon = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Stores the varargs array as given; calling setIds() with no arguments stores an empty array,
     * which isConfigured treats as unconfigured for type 1.
     */
    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    public BasicPushStatus getStatus() {
        return null;
    }

    @Override
    public Intent buildIntent() {
        Intent broadIntent = new Intent();
        // The base extras are the caller's package, channel type 64 and the cancel mode, under the
        // same keys that buildIntents uses.
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), context.getPackageName());
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), getChannelType());
        broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), type);
        // Type 1 returns null here, so its ids travel only through buildIntents; type 0 keeps the
        // three base extras, and type 2 adds the pushId.
        switch (type) {
            case 1:
                // 取消特定的消息
                broadIntent = null;
                break;
            case 2:
                // 取消同一个pushId
                broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), pushId);
                break;
        }
        return broadIntent;
    }

    @Override
    public Intent[] buildIntents() {
        // Returns null when no ids were set; otherwise it builds one intent per id, in array
        // order, with the id as a decimal string, so ids {5, 9} give two intents carrying "5" and
        // "9".
        if (this.ids !=null) {
            Intent[] intents = new Intent[ids.length];
            for (int i = 0; i < ids.length; i++) {
                DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + ids[i] + Hb3d0e95d._se_v1("").intern());
                Intent broadIntent = new Intent();
                broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), context.getPackageName());
                broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), getChannelType());
                broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), type);
                broadIntent.putExtra(Hb3d0e95d._se_v1("").intern(), ids[i] + "");
                intents[i] = broadIntent;
            }
            return intents;
        }
        return null;
    }

    @Override
    public BasicPushStatus getRegisterStatus() {
        // Cancels directly in this process and returns null, so no status is reported.
        switch (type) {
            case 0:
                // 取消所有消息
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
                    NotificationUtils.cancelAll(context);
                }
                NotificationUtils.cancelByTag(context, targetPackage);
                break;
            case 1:
                // 取消特定的消息
                if (ids == null)
                    break;
                // Each id is cancelled for targetPackage in array order, and a null array cancels
                // nothing.
                for(int notifyId:ids){
                    DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + notifyId);
                    NotificationUtils.cancelById(context,targetPackage,notifyId);
                }
                break;
            case 2:
                // 取消同一个pushId
                NotificationUtils.clearNotification(context, targetPackage, pushId);
                break;
        }
        return null;
    }

    @Override
    public BasicPushStatus getFallbackStatus() {
        return null;
    }

    @Override
    public int getChannelType() {
        return 64;
    }

    @Override
    public boolean isConfigured() {
        // Starts false, so unknown types never count as configured; type 0 needs no input, type 1
        // at least one id, and type 2 a non-empty pushId.
        boolean result = false;
        switch (type) {
            case 0:
                result = true;
                break;
            case 1:
                if(ids != null && ids.length > 0)
                    result = true;
                break;
            case 2:
                if (!TextUtils.isEmpty(pushId))
                    result = true;
                break;
        }
        return result;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {

    }
}
