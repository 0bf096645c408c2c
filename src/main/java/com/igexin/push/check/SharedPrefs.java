/*
 * Reads and writes one private SharedPreferences file. The runtime type of the default or value
 * picks the typed getter or putter, and any other type goes through toString as a string.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.SharedPreferences;

// The SDK's own preferences file: typed values by key.
public final class SharedPrefs {

    private static final String FILE_NAME = "gx_sdk_prefs";
    private static final String KEY_BLOCKED = "blocked";

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the getter, so a key saved as a String but read with an Integer
        // default throws ClassCastException.
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // A null default reads as a String with a null default.
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Storing null as a string is the same as removing the key, in Android's
            // SharedPreferences.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply changes memory at once and writes to disk in the background, so a get right after
        // put sees the new value.
        editor.apply();
    }

    public static boolean isBlocked(Context context) {
        // A key that was never stored reads as false.
        return (Boolean) get(context, KEY_BLOCKED, false);
    }
}
