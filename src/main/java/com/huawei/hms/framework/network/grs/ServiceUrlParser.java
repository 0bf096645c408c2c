package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one address from GRS content shaped {service: {key: url}}.
 */
public class ServiceUrlParser {
    private static final String TAG = "ServiceUrlParser";

    /** @return the url, or "" when the content, service or key is missing */
    public static String parseUrl(String json, String service, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(json).optJSONObject(service);
            return services == null ? "" : services.optString(key, "");
        } catch (JSONException e) {
            Logger.w(TAG, "content is not JSON", e);
            return "";
        }
    }
}
