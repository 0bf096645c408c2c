/*
 * Reads and writes the SDK's strings in the private "updatesdk" preferences file, which is fetched
 * through ContextHolder on every call, so the holder must have a context before any use.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.framework.app.context.ContextHolder;

/** The SDK's stored strings (the app's shared preferences file "updatesdk"). */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ContextHolder.getInstance().getContext()
                .getSharedPreferences("updatesdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A key that was never stored gives null.
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, and a read right after already sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
