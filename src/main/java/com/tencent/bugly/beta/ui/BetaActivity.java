/*
 * Shows the dialog that UiManager left pending, with UiManager's cancelable flag, and finishes
 * when that dialog is dismissed. With nothing pending, it finishes at once.
 */
package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/** Hosts the upgrade UI's dialog; closes with it. */
public class BetaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseDialog shown = UiManager.pending;
        if (shown == null) {
            finish();
            return;
        }
        AlertDialog dialog = shown.create(this);
        dialog.setCancelable(UiManager.cancelable);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
