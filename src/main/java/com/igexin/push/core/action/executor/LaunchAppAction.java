/*
 * Handles a push action that can launch an installed app and then reports which follow-up action
 * should run. parseAction turns the action JSON into an ActionParams, and prepareExecuteAction
 * lets every such action proceed. executeAction dispatches the value through PushMessenger, may
 * launch a package, and passes a next action id to PushDispatcher.validateMessage. Whether value
 * matches PushGlobals.defaultValue decides between launching the host app and launching the
 * package named in the params. Exceptions from launching or dispatching are swallowed, and
 * executeAction returns true whenever it completes.
 */
package com.igexin.push.core.action.executor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.push.check.NetworkState;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushMessenger;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.core.bean.ActionParams;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAppAction implements PushMessageInterface {
    private static final String TAG = "";

    /**
     * Finds the first activity in package pack that answers the action and category strings, then
     * starts exactly that component. getPackageInfo throws if pack is not installed, and next()
     * throws if the query matches nothing; both are caught, so nothing is launched in those cases.
     */
    private static void launchPackage(Context context, String pack) {
        String intent_category = Hb3d0e95d._se_v1("").intern();
        String intent_action = Hb3d0e95d._se_v1("").intern();
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pack, 0);
            Intent intent1 = new Intent(intent_action, null);
            intent1.addCategory(intent_category);
            // Restricting the query to the installed package name keeps the match inside that one
            // app.
            intent1.setPackage(pinfo.packageName);
            ResolveInfo resolveInfo =
                    context.getPackageManager().queryIntentActivities(intent1, 0).iterator().next();
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent intent = new Intent(intent_action);
                intent.addCategory(intent_category);
                // NEW_TASK is required when starting an activity from a non-Activity context;
                // RESET_TASK_IF_NEEDED lets an existing task for the app be brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * No preconditions are checked, so every action of this kind goes straight to execution.
     */
    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {

        // Missing inputs count as handled: true is returned without dispatching or reporting
        // anything.
        if (pushTaskBean == null || baseActionBean == null) {
            return true;
        }

        ActionParams actionParams = (ActionParams) baseActionBean;
        String result = actionParams.value;
        boolean isDefault = false;

        // value must be non-null here, because equals is called on it outside the try. Example:
        // value "" becomes PushGlobals.defaultValue and takes the default branch, as does a value
        // already equal to the default; any other value takes the second branch.
        if (result.equals("")) {
            isDefault = true;
            result = PushGlobals.defaultValue;
        } else if (PushGlobals.defaultValue.equals(actionParams.value)) {
            isDefault = true;
        }
        DebugLog.log(TAG + Hb3d0e95d._se_v1("").intern() + isDefault + Hb3d0e95d._se_v1("").intern() + result);

        // launched stays true unless a non-default action asks for a launch whose package has no
        // launch intent; it then decides which id is reported.
        boolean launched = true;
        String launchTag = Hb3d0e95d._se_v1("").intern();

        try {
            // In the default branch the host app's own package is launched when tag matches, and
            // only the done-action id is reported, when non-null.
            if (isDefault) {
                PushMessenger.getInstance().dispatch(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), result, null);
                if (((ActionParams) baseActionBean).tag.equals(launchTag)) {
                    launchPackage(PushGlobals.appContext, PushGlobals.packageName);
                }
                if (((ActionParams) baseActionBean).getDoActionId() != null) {
                    PushDispatcher.getInstance().validateMessage(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), ((ActionParams) baseActionBean).getDoActionId());
                }
            } else {
                PushMessenger.getInstance().dispatch(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), result, null);
                if (actionParams.tag.equals(launchTag)) {
                    // The launch is attempted only when NetworkState.hasLaunchIntent accepts the
                    // name; otherwise launched becomes false and nothing starts.
                    if (NetworkState.hasLaunchIntent(actionParams.name)) {
                        launchPackage(PushGlobals.appContext, ((ActionParams) baseActionBean).name);
                    } else {
                        launched = false;
                    }
                }

                // A failed launch reports actionParams.type as the next action instead of the
                // done-action id; either id is skipped when null.
                if (!launched) {
                    if (actionParams.type != null) {
                        PushDispatcher.getInstance().validateMessage(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionParams.type);
                    }
                } else {
                    if (actionParams.getDoActionId() != null) {
                        PushDispatcher.getInstance().validateMessage(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionParams.getDoActionId());
                    }
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String typeKey = Hb3d0e95d._se_v1("").intern();
        String valueKey = Hb3d0e95d._se_v1("").intern();

        String tagKey = Hb3d0e95d._se_v1("").intern();
        String nameKey = Hb3d0e95d._se_v1("").intern();

        try {
            ActionParams actionParams = new ActionParams();
            actionParams.setType(Hb3d0e95d._se_v1("").intern());
            actionParams.setActionId(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));
            actionParams.setDoActionId(jsonObject.getString(Hb3d0e95d._se_v1("").intern()));

            if (jsonObject.has(nameKey)) {
                JSONObject nObject = jsonObject.getJSONObject(nameKey);
                actionParams.name = nObject.getString(Hb3d0e95d._se_v1("").intern());
            }
            if (jsonObject.has(tagKey)) {
                actionParams.tag = jsonObject.getString(tagKey);
            }

            if (jsonObject.has(valueKey)) {
                actionParams.value = jsonObject.getString(valueKey);
            }

            if (jsonObject.has(typeKey)) {
                actionParams.type = jsonObject.getString(typeKey);
            }

            return actionParams;
        } catch (JSONException e) {
            return null;
        }
    }
}
