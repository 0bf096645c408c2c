/*
 * Handles a push action whose payload is an intent URI that must open an activity in the host app.
 * prepareExecuteAction parses the URI, pins the intent to the host package and checks that an
 * activity resolves. If none resolves, or parsing throws, it reports the fallback action id and
 * returns stop. executeAction repeats the same build and check, starts the activity and reports
 * the done-action id on success, or the fallback id otherwise. parseAction builds the
 * UriActionBean and returns null on missing keys or an empty URI.
 */
package com.igexin.push.core.action.executor;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.bean.UriActionBean;
import com.igexin.push.check.NetworkState;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class UriIntentAction implements PushMessageInterface {

    private static final String TAG = PushConfig.LOG_TAG;

    public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        UriActionBean uriActionBean = (UriActionBean) actionBean;
        try {
            // Intent.parseUri throws URISyntaxException on a malformed URI, which the Throwable
            // catch turns into the fallback path.
            Intent intent = Intent.parseUri(uriActionBean.uri, 0);
            intent.setPackage(PushGlobals.appContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (NetworkState.isActivityResolvable(intent, PushGlobals.appContext)) {
                return ActionPrepareState.success;
            } else {
                DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
                // The fallback id is reported here, before stop is returned.
                PushDispatcher.getInstance().validateMessage(taskBean.getTaskId(), taskBean.getMessageId(), uriActionBean.fallbackDoActionId);
                return ActionPrepareState.stop;
            }
        } catch (Throwable throwable) {
            DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + throwable.toString());
            PushDispatcher.getInstance().validateMessage(taskBean.getTaskId(), taskBean.getMessageId(), uriActionBean.fallbackDoActionId);
            return ActionPrepareState.stop;
        }
    }

    /**
     * Each outcome reports one follow-up id: done-action after a successful start, fallback when
     * nothing resolves. A start that throws lands in the catch and reports the fallback instead.
     */
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // 跳转成功则不下发fallback
        UriActionBean uriBean = (UriActionBean) actionBean;
        try {
            Intent i = Intent.parseUri(uriBean.uri, 0);
            i.setPackage(PushGlobals.appContext.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (NetworkState.isActivityResolvable(i, PushGlobals.appContext)) {
                PushGlobals.appContext.startActivity(i);
                PushDispatcher.getInstance().validateMessage(taskBean.getTaskId(),
                    taskBean.getMessageId(), uriBean.getDoActionId());
            } else {
                DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern());
                PushDispatcher.getInstance().validateMessage(taskBean.getTaskId(),
                    taskBean.getMessageId(), uriBean.fallbackDoActionId);
            }
        } catch (Throwable e) {
            e.getMessage();
            DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + e.getMessage());
            PushDispatcher.getInstance().validateMessage(taskBean.getTaskId(),
                taskBean.getMessageId(), uriBean.fallbackDoActionId);
        }
        // true is returned whether or not the activity started, because the fallback or
        // done-action id has already been reported.
        return true;
    }

    public final BaseActionBean parseAction(JSONObject actionObject) {
        String fallbackKey = Hb3d0e95d._se_v1("").intern();
        String uriKey = Hb3d0e95d._se_v1("").intern();
        String actionIdKey = Hb3d0e95d._se_v1("").intern();
        String doActionIdKey = Hb3d0e95d._se_v1("").intern();
        try {
            // All five keys, including one named only inline, must exist, and the URI must be
            // non-empty. optString yields the string form of the fallback value, and any exception
            // returns null.
            if (!(actionObject.has(doActionIdKey) && actionObject.has(actionIdKey)
                && actionObject.has(Hb3d0e95d._se_v1("").intern()) && actionObject.has(uriKey) && actionObject.has(fallbackKey))) {
                return null;
            }
            String uri = actionObject.optString(uriKey);
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            UriActionBean bean = new UriActionBean();
            bean.setType(Hb3d0e95d._se_v1("").intern());
            bean.setActionId(actionObject.getString(actionIdKey));
            bean.setDoActionId(actionObject.getString(doActionIdKey));
            bean.uri = uri;
            bean.fallbackDoActionId = actionObject.optString(fallbackKey);
            return bean;
        } catch (Exception e) {
        }
        return null;
    }
}
