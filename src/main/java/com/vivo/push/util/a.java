package com.vivo.push.util;

import android.content.Context;

/**
 * The client's stored values, read by key.
 */
public final class a {
    private static a instance;

    private final Context context;

    private a(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new a(context);
        }
        return instance;
    }

    public String a(String key) {
        return this.context.getSharedPreferences(SharedPrefsManager.PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
