/*
 * Loads the GRS server configuration from a bundled asset and keeps it in a static field, so later
 * calls return the same object without reading again. The asset JSON is parsed into a
 * GrsServerConfig holding base URLs, query path, server name and query timeout. Each value is read
 * from one nested object under decoded keys.
 */
package com.huawei.hms.framework.network.grs.cache.loader;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.report.GrsServerConfig;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cache loader
 *
 */
public class CacheLoader {
    private static final String TAG = "";

    /**
     * Shared by all callers. loadCache is synchronized on the class, so concurrent first calls
     * parse the asset only once.
     */
    private static GrsServerConfig cachedConfig;

    public static synchronized GrsServerConfig loadCache(Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String asset = AssetReader.readAsset(StringDecoder._se_v1("").intern(), context);
        // A missing or empty asset returns null without caching anything, so the next call reads
        // the asset again.
        if (TextUtils.isEmpty(asset)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(asset);
            String configKey = StringDecoder._se_v1("").intern();
            JSONObject configObject = jsonObject.getJSONObject(configKey);
            String listKey = StringDecoder._se_v1("").intern();
            JSONArray listArray = configObject.getJSONArray(listKey);
            ArrayList arrayList = null;
            // An empty array leaves the base URLs null rather than an empty list. Elements are
            // stored through toString, so non-string entries become their JSON text.
            if (listArray != null && listArray.length() > 0) {
                arrayList = new ArrayList();
                for (int i = 0; i < listArray.length(); i++) {
                    arrayList.add(listArray.get(i).toString());
                }
            }
            cachedConfig = new GrsServerConfig();
            cachedConfig.setBaseUrls(arrayList);
            String pathKey = StringDecoder._se_v1("").intern();
            String path = configObject.getString(pathKey);
            cachedConfig.setQueryPath(path);
            String nameKey = StringDecoder._se_v1("").intern();
            String name = configObject.getString(nameKey);
            cachedConfig.setServerName(name);
            String timeoutKey = StringDecoder._se_v1("").intern();
            cachedConfig.setQueryTimeout(configObject.getInt(timeoutKey));
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
        }
        return cachedConfig;
    }
}
