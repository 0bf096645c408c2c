package com.tencent.bugly.proguard;

import android.util.Log;

/** Bugly's error log: true when the throwable was logged. */
public final class ErrorLog {
    private ErrorLog() {
    }

    public static boolean log(Throwable t) {
        Log.w("Bugly", "error", t);
        return true;
    }
}
