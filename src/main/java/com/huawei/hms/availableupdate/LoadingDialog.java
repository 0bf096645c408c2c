/*
 * Builds the update flow's loading step as a ProgressDialog themed from the step's activity. Its
 * message is a string resource looked up by name, and touching outside the dialog does not dismiss
 * it.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * 活动中的一步，设置加载对话框选项。
 */
public class LoadingDialog extends UpdateStep {
    @Override
    public AlertDialog createDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getThemeId());
        progressDialog.setMessage(
            ResourceLoaderUtil.getString(Hb3d0e95d._se_v1("").intern())
        );
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
