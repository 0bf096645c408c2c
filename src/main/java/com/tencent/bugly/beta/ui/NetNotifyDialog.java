/*
 * Builds the dialog that offers to resume a download stopped on a mobile network. Continue calls
 * download(), which fetches the file again from the start; Later only closes.
 */
package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.bugly.beta.download.DownloadTask;

/** Asks whether a download may go on over the mobile network. */
public class NetNotifyDialog extends BaseDialog {
    /**
     * Continue calls download() on this task, so it must be set before the dialog is shown.
     */
    public DownloadTask task;

    @Override
    AlertDialog create(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("The download stopped on a mobile network.")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.download();
                    }
                })
                .setNegativeButton("Later", null)
                .create();
    }
}
