/*
 * Reads and writes long values in private SharedPreferences files, each value named by a file and
 * a key. A read of a missing key gives 0, and writes are saved asynchronously by apply.
 */
package com.xiaomi.push;

import android.content.Context;

/**
 * Stored timestamps (the last uploads), kept in SharedPreferences files.
 */
public final class TimestampStore {
    private final Context context;

    private TimestampStore(Context context) {
        // Keeps the application context when there is one, so the store does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TimestampStore get(Context context) {
        return new TimestampStore(context);
    }

    public long read(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void write(String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
