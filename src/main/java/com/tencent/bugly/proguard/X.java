package com.tencent.bugly.proguard;

import android.util.Log;

/** Bugly's error log: true when the throwable was logged. */
public final class X {
    private X() {
    }

    public static boolean a(Throwable t) {
        Log.w("Bugly", "error", t);
        return true;
    }
}
