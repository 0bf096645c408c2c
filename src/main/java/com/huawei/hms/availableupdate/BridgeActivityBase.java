package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;

import java.io.Serializable;

/**
 * The update logic that a host Activity (BridgeActivity) runs: it reads the UpdateBean from the
 * host's intent, shows the update steps, relays update broadcasts while it lives, and hands the
 * result (status code) back to the host's caller.
 */
public abstract class BridgeActivityBase {
    /** Intent extra of the host Activity holding the UpdateBean. */
    public static final String EXTRA_UPDATE_BEAN = "update_bean";

    /** Result extras: the update's status code (0 ok, 8 failed, 13 cancelled) and the step it was in. */
    public static final String EXTRA_RESULT = "result";

    public static final String EXTRA_STATUS = "status";

    private static final String TAG = "BridgeActivityBase";

    public String title;

    public UpdateBean updateBean;

    public int status;

    public String clientPackageName;

    public int targetVersionCode;

    public boolean hasDelegate;

    public BridgeActivityBase delegate;

    public UpdateStep currentStep;

    private Activity activity;

    private UpdateReceiver receiver;

    public Activity getActivity() {
        return activity;
    }

    public void onBridgeActivityCreate(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        Serializable bean = intent == null ? null : intent.getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            updateBean = (UpdateBean) bean;
            title = updateBean.getClientAppName();
            clientPackageName = updateBean.getClientPackageName();
            targetVersionCode = updateBean.getClientVersionCode();
        }
        // the update broadcasts that UpdateReceiver relays, under the same hidden names
        IntentFilter filter = new IntentFilter();
        filter.addAction(Hb3d0e95d._se_v1("").intern());
        filter.addAction(Hb3d0e95d._se_v1("").intern());
        filter.addAction(Hb3d0e95d._se_v1("").intern());
        receiver = new UpdateReceiver(new Handler(Looper.getMainLooper(), msg -> {
            onUpdateBroadcast(msg.what, (Bundle) msg.obj);
            return true;
        }));
        activity.registerReceiver(receiver, filter);
    }

    /** An update broadcast relayed by UpdateReceiver: what is 101, 102 or 103. */
    public void onUpdateBroadcast(int what, Bundle extras) {
        HMSLog.i(TAG, "update broadcast " + what + " " + extras);
    }

    public void onBridgeActivityDestroy() {
        clearStep();
        if (receiver != null && activity != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = null;
        activity = null;
    }

    public abstract boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    public void onBridgeConfigurationChanged() {
        if (currentStep != null) {
            showStep(currentStep.getClass());
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    public abstract void showStep(Class<? extends UpdateStep> stepClass);

    public abstract void onStepChanged(UpdateStep step);

    public abstract void onStepFinished(UpdateStep step);

    public abstract int getRequestCode();

    public void clearStep() {
        if (currentStep != null) {
            currentStep.finish();
            currentStep = null;
        }
    }

    /** Reports the update's status code to the host's caller and ends the host. */
    public void sendStatus(int result, int status) {
        HMSLog.i(TAG, "update result " + result + " in status " + status);
        finishWithResult(result, status);
    }

    public void finishWithResult(int result, int status) {
        clearStep();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        data.putExtra(EXTRA_STATUS, status);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Opens the client package's page in a market app. */
    public boolean openStore(boolean newTask) {
        if (activity == null || clientPackageName == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + clientPackageName));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            HMSLog.e(TAG, "no market app");
            return false;
        }
    }

    /** Whether the installed version of the package has reached the target version. */
    public boolean checkVersion(String packageName, int targetVersion) {
        return activity != null && packageName != null
                && new PackageManagerHelper(activity).getPackageVersionCode(packageName) >= targetVersion;
    }
}
