/*
 * Handles a push action that stops the task behind one notification and removes that notification.
 * parseAction builds a NotificationActionBean from JSON only when three required keys are present,
 * and prepareExecuteAction reports success. executeAction looks up the message in the local store
 * and stops the matching task in PushGlobals.pushTasks. It then deletes the stored row, cancels
 * the system notification by its recorded id and drops a matching PendingActivityCache entry. If
 * nothing was cancelled and clearAll is set, it cancels every notification and calls a vendor push
 * client by reflection, then passes a non-empty doActionId to PushDispatcher.validateMessage.
 */
package com.igexin.push.core.action.executor;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.assist.sdk.PushManagerHolder;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.bean.NotificationActionBean;
import com.igexin.push.core.pending.PendingActivityCache;
import com.igexin.push.core.pending.PendingMessage;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.util.log.DebugLog;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class NotificationActionHandler implements PushMessageInterface {

    /**
     * Log prefix built from a string returned by Hb3d0e95d._se_v1 and the class name, put in front
     * of every log line this class writes.
     */
    private static final String LOG_TAG = Hb3d0e95d._se_v1("") + NotificationActionHandler.class.getName();

    /**
     * The message is written to the log and also used as the match value of a store delete, so it
     * is expected to be a message id. A failure in either call is logged and not rethrown.
     */
    private static void logEvent(String message) {
        // 记录日志并按消息 ID 删除数据库中的通知记录
        try {
            // 输出日志
            DebugLog.log(LOG_TAG + Hb3d0e95d._se_v1("") + message);
            DbHolder.instance.getHelper().store.delete(Hb3d0e95d._se_v1(""), new String[]{Hb3d0e95d._se_v1("")},
                    new String[]{message});
        } catch (Throwable e) {
            DebugLog.log(LOG_TAG + Hb3d0e95d._se_v1("") + e.toString());
        }
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String messageIdKey = Hb3d0e95d._se_v1("");
        String actionIdKey = Hb3d0e95d._se_v1("");
        String doActionIdKey = Hb3d0e95d._se_v1("");

        try {
            // The bean is built only when all three keys exist. A missing key, or a JSONException
            // from getString, both end in a null return.
            if (jsonObject.has(doActionIdKey)
                    && jsonObject.has(actionIdKey)
                    && jsonObject.has(messageIdKey)) {

                NotificationActionBean notificationActionBean = new NotificationActionBean();
                notificationActionBean.setType(Hb3d0e95d._se_v1(""));
                notificationActionBean.setActionId(jsonObject.getString(actionIdKey));
                notificationActionBean.setDoActionId(jsonObject.getString(doActionIdKey));
                notificationActionBean.messageId = jsonObject.getString(messageIdKey);
                // optBoolean gives false when the key is absent, so clearAll is off unless the
                // JSON sets it.
                notificationActionBean.clearAll = jsonObject.optBoolean(Hb3d0e95d._se_v1(""));

                return notificationActionBean;
            }
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    @Override
    public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean,
                                                                        BaseActionBean baseActionBean) {
        // No checks are made before execution; this handler is always ready to run.
        return PushMessageInterface.ActionPrepareState.success;

    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        final String notifyId = Hb3d0e95d._se_v1("");
        final String table = Hb3d0e95d._se_v1("");
        // The cast expects the bean built by parseAction; any other BaseActionBean subtype throws
        // ClassCastException out of this method.
        NotificationActionBean notifyActionBean = (NotificationActionBean) baseActionBean;
        String messageId = notifyActionBean.messageId;
        boolean res = false;
        // 同一字符串既是系统服务名，也是要比对的动作类型
        final String serviceName = Hb3d0e95d._se_v1("");
        // The same NotificationManager is used by both the single-message cancel and the clearAll
        // path below.
        NotificationManager nm = (NotificationManager) PushGlobals.context.getSystemService(serviceName);

        // A null or empty message id skips the lookup entirely and goes straight to the clearAll
        // check with res still false.
        if (!TextUtils.isEmpty(messageId)) {
            Cursor cursor = null;

            try {
                // The query matches the notifyId column against messageId, and only the first
                // returned row is read.
                cursor = DbHolder.instance.getHelper().store.query(table, new String[]{notifyId}, new String[]{messageId}, Hb3d0e95d._se_v1(""));
                if (cursor != null) {
                    String taskId = "";

                    // 取出记录的通知的 taskId
                    if (cursor.moveToFirst()) {
                        String n_taskId = cursor.getString(cursor.getColumnIndex(Hb3d0e95d._se_v1("")));
                        // The task key is messageId joined with the stored task id by
                        // concatStrings, and it must match the key under which the task was put
                        // into PushGlobals.pushTasks.
                        taskId = PushDispatcher.getInstance().concatStrings(messageId, n_taskId);
                    }

                    // taskId stays "" when the cursor has no rows, so no task is stopped and no
                    // notification is cancelled here.
                    if (!taskId.equals("")) {
                        // 找到对应任务则停止该任务
                        PushTaskBean pushTask = PushGlobals.pushTasks.get(taskId);
                        if (pushTask != null) {
                            // The task is flagged as stopped before its stored row is deleted, so
                            // it stays stopped even if the delete fails and is only logged.
                            pushTask.setStop(true);

                            try {
                                // 日志记录
                                DebugLog.log(LOG_TAG + Hb3d0e95d._se_v1("") + messageId);
                                // 将该消息从数据库缓存中删除
                                DbHolder.instance.getHelper().store.delete(table, new String[]{notifyId}, new String[]{messageId});
                            } catch (Throwable e) {
                                DebugLog.log(LOG_TAG + Hb3d0e95d._se_v1("") + e.toString());
                            }

                            // The previous action id is turned into a string and compared with a
                            // sentinel before getBaseAction is called with it.
                            String actionId = String.valueOf(pushTask.getPerActionid());

                            // The notification is cancelled only when the previous action's type
                            // equals serviceName and a notification id is recorded for this
                            // message. Setting res to true suppresses clearAll. If getBaseAction
                            // returns null, the resulting exception reaches the outer catch and
                            // the pending-cache step is skipped.
                            if (!actionId.equals(Hb3d0e95d._se_v1("")) &&
                                    pushTask.getBaseAction(actionId).getType().equals(serviceName) &&
                                    PushGlobals.notifyIds.containsKey(messageId)) {
                                nm.cancel(PushGlobals.notifyIds.get(messageId));
                                // Removing the mapping means a repeated action for the same
                                // message finds no id and leaves res false.
                                PushGlobals.notifyIds.remove(messageId);
                                res = true;
                            }

                            try {
                                // 简单清理掉 PendingCache 中的信息
                                PendingMessage pendingMessage = PendingActivityCache.getInstance().findEntry(Long.valueOf(11111111L));
                                if (pendingMessage != null && pendingMessage.getMessageId().equals(messageId)) {
                                    PendingActivityCache.getInstance().removeEntry(pendingMessage);
                                }
                            } catch (Throwable e) {

                            }

                        }

                    }
                }
            } catch (Throwable e) {
                // nothing
            } finally {
                // The cursor is closed on every path, including after an exception inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        try {
            // clearAll applies only when the targeted cancel did not succeed. For example,
            // clearAll true with no recorded notification id cancels everything.
            if (!res && notifyActionBean.clearAll) {
                // 日志记录
                DebugLog.log(LOG_TAG + Hb3d0e95d._se_v1(""));
                nm.cancelAll();
                PushManagerHolder instance = PushManagerHolder.getInstance();
                Context context_se_v1 = PushGlobals.context;
                // The vendor step runs only when a pushManager exists and reports support. The
                // brand code chooses between MiPushClient and PushManager, and the same static
                // method name taking a Context is invoked on either one.
                if (instance.pushManager != null && instance.pushManager.isSupport()) {
                    String errorPrefix = Hb3d0e95d._se_v1("");
                    String methodName = Hb3d0e95d._se_v1("");
                    if (instance.pushManager.getBrandCode().equals(Hb3d0e95d._se_v1(""))) {
                        try {
                            // The method is static, so it is invoked with a null target. A
                            // reflection failure is logged, and the following log line runs either
                            // way.
                            MiPushClient.class.getDeclaredMethod(methodName, new Class[]{Context.class}).invoke(null, new Object[]{context_se_v1});
                        } catch (Throwable e) {
                            DebugLog.log(errorPrefix + e.toString());
                        }
                        DebugLog.log(Hb3d0e95d._se_v1(""));
                    } else if (instance.pushManager.getBrandCode().equals(Hb3d0e95d._se_v1(""))) {

                        try {
                            PushManager.class.getDeclaredMethod(methodName, new Class[]{Context.class}).invoke(null, new Object[]{context_se_v1});
                        } catch (Throwable e) {
                            DebugLog.log(errorPrefix + e.toString());
                        }
                        DebugLog.log(Hb3d0e95d._se_v1(""));
                    }
                }
            }
        } catch (Throwable t) {
            // 忽略清除通知时的异常
        }

        // The ids passed here come from pushTaskBean, not from the parsed bean's messageId.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance()
                    .validateMessage(pushTaskBean.getTaskId(),
                            pushTaskBean.getMessageId(),
                            baseActionBean.getDoActionId());
        }

        // The method returns true whether or not a notification was cancelled; res only decides
        // whether clearAll runs.
        return true;
    }

}
