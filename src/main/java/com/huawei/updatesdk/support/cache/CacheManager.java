/*
 * Keeps a string per key and the time it was saved in the private "updatesdk_url_cache"
 * preferences; the value and its time are separate entries, so callers write both.
 */
package com.huawei.updatesdk.support.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.ContextHolder;

/** The server address found per country, and when it was found (shared preferences). */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ContextHolder.getInstance().getContext()
                .getSharedPreferences("updatesdk_url_cache", Context.MODE_PRIVATE);
    }

    /**
     * The time goes under the key plus ".time", so for key "CN" the value sits under "CN" and its
     * time under "CN.time".
     */
    public void putTimestamp(String key, long time) {
        preferences().edit().putLong(key + ".time", time).apply();
    }

    public long getTimestamp(String key) {
        // Zero means no time was ever stored for this key.
        return preferences().getLong(key + ".time", 0);
    }

    public void putValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return preferences().getString(key, null);
    }
}
