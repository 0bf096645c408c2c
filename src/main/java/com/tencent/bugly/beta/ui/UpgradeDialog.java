/*
 * Builds the upgrade dialog for one DownloadTask. Its positive button acts on the task's status
 * and relabels itself after each click. The click listener is set on the button in onShow,
 * replacing the builder's null listener, so a click does not close the dialog. While the dialog is
 * shown, the static instance points at it, so code elsewhere can call updateBtn as the download's
 * status changes; dismissal clears it.
 */
package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.global.GlobalState;

/** The upgrade dialog: its button installs, pauses or downloads the new version. */
public class UpgradeDialog extends BaseDialog {
    /** The upgrade dialog on screen, or null. */
    public static UpgradeDialog instance;

    private final DownloadTask task;
    private AlertDialog dialog;

    public UpgradeDialog(DownloadTask task) {
        this.task = task;
    }

    @Override
    AlertDialog create(Activity activity) {
        this.dialog = new AlertDialog.Builder(activity)
                .setTitle("A new version is available")
                .setPositiveButton(label(this.task), null)
                .setNegativeButton("Later", null)
                .create();
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shown) {
                instance = UpgradeDialog.this;
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached here.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onButton());
            }
        });
        this.dialog.setOnDismissListener(d -> instance = null);
        return this.dialog;
    }

    private void onButton() {
        switch (this.task.getStatus()) {
            case 1:
                // Done: installApk checks the file's MD5 before opening the installer and returns
                // false on a mismatch. The result is not used here, so the label stays Install.
                BetaUtils.installApk(GlobalState.instance.context, this.task.getSaveFile(), this.task.getMD5());
                break;
            case 2:
                this.task.stop();
                break;
            default:
                // Any other status (new, stopped or failed) hands the task to BetaReceiver and
                // starts it.
                BetaReceiver.addTask(this.task);
                this.task.download();
                break;
        }
        // Relabels at once: download() has already set the status to 2, so the button reads Pause.
        updateBtn(this.task);
    }

    public void updateBtn(DownloadTask task) {
        Button button = this.dialog == null ? null : this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setText(label(task));
        }
    }

    /**
     * Both failed (4) and new (0) read Download.
     */
    private static String label(DownloadTask task) {
        switch (task.getStatus()) {
            case 1:
                return "Install";
            case 2:
                return "Pause";
            case 3:
                return "Continue";
            default:
                return "Download";
        }
    }
}
