/*
 * Reads strings from the preferences file SharedPrefsManager writes, through one instance kept per
 * application context.
 */
package com.vivo.push.util;

import android.content.Context;

/**
 * The client's stored values, read by key.
 */
public final class SettingsReader {
    private static SettingsReader instance;

    private final Context context;

    private SettingsReader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsReader getInstance(Context context) {
        // A different application context replaces the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SettingsReader(context);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key gives null; the file is looked up on each read rather than held.
        return this.context.getSharedPreferences(SharedPrefsManager.PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
