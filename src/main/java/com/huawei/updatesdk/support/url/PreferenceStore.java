/*
 * Maps a service country to a ServerUrlProvider. Each non-empty country's provider is created once
 * and kept in a concurrent map, so later lookups return the same instance. An empty or null
 * country gets a new ServiceVerifyUrlProvider on every call and is never stored.
 */
package com.huawei.updatesdk.support.url;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.b.e.AssetServerUrlProvider;
import com.huawei.updatesdk.b.e.ServerUrlProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceStore {

    private static final Map<String, ServerUrlProvider> providers = new ConcurrentHashMap<>();

    public static ServerUrlProvider getProvider(String serviceCountry) {
        if (TextUtils.isEmpty(serviceCountry)) {
            return new ServiceVerifyUrlProvider();
        }
        if (providers.containsKey(serviceCountry)) {
            return providers.get(serviceCountry);
        }
        // Only the country equal to the decoded constant gets an AssetServerUrlProvider, and every
        // other country gets a ServiceVerifyUrlProvider.
        providers.put(serviceCountry, StringDecoder._se_v1("").intern().equals(serviceCountry) ? new AssetServerUrlProvider() : new ServiceVerifyUrlProvider());
        return providers.get(serviceCountry);
    }
}
