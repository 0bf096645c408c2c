/*
 * One eager instance, reached through getInstance, holds the context. setContext keeps only the
 * application context of what it is given.
 */
package com.huawei.updatesdk.framework.app.context;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** The update SDK's process-wide application context, set once by the app's start. */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getCacheDir() {
        // A context that was never set, or one with no cache directory, gives an empty path rather
        // than null.
        File dir = context == null ? null : context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
