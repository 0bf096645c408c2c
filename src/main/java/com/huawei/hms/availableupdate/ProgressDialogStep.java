/*
 * Shows a non-cancelable dialog with a progress bar and a percent label inflated from a layout
 * resource. A caller may set progress before the dialog exists. createDialog binds the views and
 * replays that stored value through updateProgress, which later calls also use to move the bar.
 * The key listener swallows back presses.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

/**
 * 显示进度条和百分比的对话框步骤。
 */
public class ProgressDialogStep extends UpdateStep {
    public ProgressBar progressBar;

    public TextView percentText;

    /**
     * Last value passed to setProgress, replayed when the dialog is built; updateProgress reads
     * its argument and never writes this field.
     */
    public int progress = 0;

    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returns true for back events whose repeat count is zero, consuming them so back does
            // not close the dialog; other keys and repeated back events return false.
            return KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount();
        }
    }

    public DialogInterface.OnKeyListener backKeyListener;

    public ProgressDialogStep() {
        backKeyListener = new BackKeyListener();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void updateProgress(int progress) {
        Activity activity = getActivity();
        // Skips the update with a warning once the activity is gone or finishing, so a late
        // progress call does not touch the views of a dead window.
        if (activity == null || activity.isFinishing()) {
            HMSLog.w(
                "",
                Hb3d0e95d._se_v1("").intern()
            );
            return;
        }
        // Both views stay null until createDialog runs, so a call made earlier changes nothing on
        // screen.
        if (percentText != null && progressBar != null) {
            progressBar.setProgress(progress);
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            // Progress is read on a 0–100 scale: 45 becomes 0.45, which the percent format shows
            // as 45% in the default locale.
            String percentText = numberFormat.format((float) progress / 100);
            this.percentText.setText(percentText);
        }
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        View view = View.inflate(
            getActivity(),
            ResourceLoaderUtil.getLayoutId(Hb3d0e95d._se_v1("").intern()),
            null
        );
        builder.setView(view);
        builder.setCancelable(false);
        builder.setOnKeyListener(backKeyListener);

        progressBar = view.findViewById(
            ResourceLoaderUtil.getIdId(Hb3d0e95d._se_v1("").intern())
        );
        percentText = view.findViewById(
            ResourceLoaderUtil.getIdId(Hb3d0e95d._se_v1("").intern())
        );

        // Puts the value stored by setProgress onto the freshly bound views before the dialog is
        // returned.
        updateProgress(progress);

        return builder.create();
    }
}
