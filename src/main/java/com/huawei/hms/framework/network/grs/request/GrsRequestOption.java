package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A string store kept in the app's SharedPreferences under the given file name.
 */
public class GrsRequestOption {
    private final SharedPreferences preferences;

    public GrsRequestOption(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
