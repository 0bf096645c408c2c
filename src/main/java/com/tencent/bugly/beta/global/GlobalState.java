package com.tencent.bugly.beta.global;

import android.content.Context;

/** Bugly's upgrade state: the app's context once the upgrade part is started. */
public final class GlobalState {
    public static final GlobalState instance = new GlobalState();

    public Context context;
}
