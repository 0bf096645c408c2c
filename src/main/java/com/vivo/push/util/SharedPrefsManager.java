/*
 * Writes ints into the client's preferences file using the context that PushManager holds.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushManager;

/** The client's own settings file (the request limits the push service set). */
public final class SharedPrefsManager {
    private static final SharedPrefsManager INSTANCE = new SharedPrefsManager();
    /**
     * Package-private so SettingsReader opens the same file.
     */
    static final String PREFS = "com.vivo.push.settings";

    private SharedPrefsManager() {
    }

    public static SharedPrefsManager getInstance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        Context context = PushManager.getInstance().getContext();
        // Without a context from PushManager, the value is dropped without notice.
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }
    }
}
