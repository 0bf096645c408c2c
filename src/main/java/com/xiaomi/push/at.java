package com.xiaomi.push;

import android.content.Context;

/**
 * Stored timestamps (the last uploads), kept in SharedPreferences files.
 */
public final class at {
    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static at a(Context context) {
        return new at(context);
    }

    public long a(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
