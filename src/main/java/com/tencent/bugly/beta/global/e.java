package com.tencent.bugly.beta.global;

import android.content.Context;

/** Bugly's upgrade state; v is the app's context once the upgrade part is started. */
public final class e {
    public static final e b = new e();

    public Context v;
}
