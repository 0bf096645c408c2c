/*
 * Holds one private preferences file; open() must run before clear() has anything to wipe.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preferences file, opened then cleared. */
public final class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper() {
    }

    public void open(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Before open() this is a no-op; apply() writes the emptied file in the background.
        if (this.prefs != null) {
            this.prefs.edit().clear().apply();
        }
    }
}
