package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.text.TextUtils;

/** Whether the server address for a country is fetched from the provider app. */
public class UrlFetchPolicy {
    /** Only for a known country, and not for the asset provider, whose address is bundled. */
    public static boolean shouldFetch(Context context, String country, boolean isAsset) {
        return context != null && !isAsset && !TextUtils.isEmpty(country);
    }
}
