package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * One dialog of the update UI. Setting its listener (the bridge) shows it on the bridge's activity;
 * confirming finishes the step, cancelling changes it.
 */
public abstract class UpdateStep {
    private BridgeActivityBase listener;

    private AlertDialog dialog;

    public Activity getActivity() {
        return listener == null ? null : listener.getActivity();
    }

    public int getThemeId() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    public void setListener(BridgeActivityBase listener) {
        this.listener = listener;
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialog = createDialog();
            dialog.show();
        }
    }

    public void finish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void onConfirm() {
        if (listener != null) {
            listener.onStepFinished(this);
        }
    }

    public void onCancel() {
        if (listener != null) {
            listener.onStepChanged(this);
        }
    }

    public abstract AlertDialog createDialog();
}
