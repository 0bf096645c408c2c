package com.tencent.bugly.beta.ui;

import android.app.Activity;
import android.app.AlertDialog;

/** Something the upgrade UI shows in BetaActivity. */
public abstract class BaseDialog {
    abstract AlertDialog create(Activity activity);
}
