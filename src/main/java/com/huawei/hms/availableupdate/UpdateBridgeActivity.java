/*
 * Drives an app-update request from a bridge activity. On creation it either shows an
 * UpdateMessageDialog for confirmation or fires the update intent directly, falling back to
 * openStore and then to status 8. The launched page reports back through onBridgeActivityResult
 * under request code 2005, where checkVersion picks status 0 or 8. Inherited fields (status,
 * updateBean, title, clientPackageName, delegate) carry state between these callbacks. A set
 * delegate takes over results and key events.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动应用更新页面并处理其结果的桥接活动代理
 */
public class UpdateBridgeActivity extends BridgeActivityBase {

    /**
     * Request code passed to startActivityForResult and compared in onBridgeActivityResult;
     * results carrying any other code are not handled here.
     */
    private final static int UPDATE_IDENTIFIER = 2005;

    /**
     * 有多个应用可处理该 intent 时，优先选择列表中的包名
     */
    public final void preferStorePackage(Intent intent) {
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves == null || resolves.isEmpty()) {
            return;
        }

        List<String> storeList = new ArrayList<String>();
        storeList.add(Hb3d0e95d._se_v1("").intern());
        storeList.add(Hb3d0e95d._se_v1("").intern());
        storeList.add(Hb3d0e95d._se_v1("").intern());

        // 只有一个则直接启动
        if (resolves.size() == 1) {
            return;
        }

        // The first resolver in query order whose package is in storeList wins; if none matches,
        // the intent is left unchanged.
        for (ResolveInfo resolve:resolves) {
            if (storeList.contains(resolve.activityInfo.packageName)) {
                intent.setPackage(resolve.activityInfo.packageName);
                return;
            }
        }
    }

    @Override
    public void onStepChanged(final UpdateStep method) {
        HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

        // Only the message dialog step leads to showCompletion, which sends status 13.
        if (method instanceof UpdateMessageDialog) {
            showCompletion();
        }
    }

    @Override
    public void showStep(Class<? extends UpdateStep> stepClass) {
        // Drops any previous step before building the new one through its no-argument constructor.
        clearStep();
        try {
            UpdateStep instance = stepClass.newInstance();

            // 如果是更新消息对话框，则获取并设置更新消息
            if (!TextUtils.isEmpty(title) && instance instanceof UpdateMessageDialog) {
                title = ResourceLoaderUtil.getString(Hb3d0e95d._se_v1("").intern());

                UpdateMessageDialog updateMessageDialog = (UpdateMessageDialog) instance;
                updateMessageDialog.setMessage(title);
            }

            instance.setListener(this);
            currentStep = instance;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException ex) {
            String message = Hb3d0e95d._se_v1("").intern() + ex.getMessage();
            HMSLog.e(Hb3d0e95d._se_v1("").intern(), message);
        }
    }

    @Override
    public void onStepFinished(UpdateStep method) {
        HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

        // After confirmation, the dialog closes and the same launch-then-store fallback as
        // onBridgeActivityCreate runs. If both fail, status 8 is sent; if only the store opened,
        // the activity finishes with 8.
        if (method instanceof UpdateMessageDialog) {
            method.finish();

            if (!launchUpdateIntent()) {
                if (!openStore(false)) {
                    sendStatus(8, status);
                } else {
                    finishWithResult(8, status);
                }
            }
        }
    }

    public final boolean launchUpdateIntent() {
        final String TAG = Hb3d0e95d._se_v1("").intern();

        Activity ctx = this.getActivity();
        // Returns false, sending the caller to the store fallback, when there is no live activity
        // or no package name to update.
        if (ctx == null || ctx.isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(clientPackageName)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Hb3d0e95d._se_v1("").intern());
            // 指定要更新的包名
            intent.putExtra(Hb3d0e95d._se_v1("").intern(), clientPackageName);
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper packageManagerHelper = new PackageManagerHelper(ctx);
                final int apkVersion = packageManagerHelper.getPackageVersionCode(Hb3d0e95d._se_v1("").intern());
                HMSLog.i(TAG, Hb3d0e95d._se_v1("").intern() + apkVersion);
                // On TV, when the queried package's version code is 1, the intent starts in a new
                // task through startActivity. No result is delivered, so onBridgeActivityResult
                // never sees this launch.
                if (apkVersion == 1) {
                    HMSLog.i(TAG, Hb3d0e95d._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    preferStorePackage(intent);
                    ctx.startActivity(intent);
                    return true;
                }
            }
            HMSLog.i(TAG, Hb3d0e95d._se_v1("").intern());
            preferStorePackage(intent);
            // The normal path waits for a result under getRequestCode, which
            // onBridgeActivityResult checks before acting.
            ctx.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            HMSLog.e(TAG, Hb3d0e95d._se_v1("").intern());
        }

        return false;
    }

    public void showCompletion() {
        sendStatus(13, status);
    }

    @Override
    public int getRequestCode() {
        return UPDATE_IDENTIFIER;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);

        // Without updateBean nothing is shown or launched, and status is not set.
        if (null == updateBean) {
            return;
        }

        // onBridgeActivityResult requires status 5 before it handles any result.
        status = 5;

        // Confirmation is asked only when the bean requests it and a title exists; otherwise the
        // update intent launches at once.
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(title)) {
            showStep(UpdateMessageDialog.class);
        } else {
            if (!launchUpdateIntent()) {
                if (!openStore(false)) {
                    sendStatus(8, status);
                } else {
                    finishWithResult(8, status);
                }
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent bundle) {
        // When a delegate is set, it handles the result and this class does nothing more.
        if (hasDelegate && delegate != null) {
            return delegate.onBridgeActivityResult(requestCode, resultCode, bundle);
        }

        if (status != 5 || requestCode != getRequestCode()) {
            return false;
        }

        // checkVersion's answer for clientPackageName and targetVersionCode selects status 0 or 8;
        // returning true marks the result as handled.
        boolean success = checkVersion(clientPackageName, targetVersionCode);
        if (success) {
            sendStatus(0, status);
        } else {
            sendStatus(8, status);
        }

        return true;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (hasDelegate && delegate != null) {
            delegate.onKeyUp(keyCode, event);
            return;
        }

        // Back ends the bridge activity with RESULT_CANCELED unless it is already finishing; other
        // keys are ignored.
        if (event.KEYCODE_BACK == keyCode) {
            HMSLog.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }
}
