package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local GRS config of one package: the app's own config (LocalConfigLoader), else the built-in one
 * (GrsConfigParser), with the country routes filled for the query's countries.
 */
public class GrsLocalCacheManager {
    private static final Map<String, GrsLocalCacheManager> INSTANCES = new ConcurrentHashMap<>(16);

    private final GrsLocalLoader loader;

    private GrsLocalCacheManager(Context context, GrsBaseInfo baseInfo) {
        GrsLocalLoader appConfig = new LocalConfigLoader(context, true);
        loader = appConfig.isReady() ? appConfig : new GrsConfigParser(context, true);
        loader.fillCountryUrls(baseInfo);
    }

    /** Loads the local config of the context's package once. */
    public static GrsLocalCacheManager init(Context context, GrsBaseInfo baseInfo) {
        return INSTANCES.computeIfAbsent(context.getPackageName(), pkg -> new GrsLocalCacheManager(context, baseInfo));
    }

    /** @return the local config loaded for the package, or null before init */
    public static GrsLocalCacheManager getInstance(String packageName, GrsBaseInfo baseInfo) {
        return packageName == null ? null : INSTANCES.get(packageName);
    }

    public GrsLocalLoader getLocalLoader() {
        return loader;
    }

    public GrsLocalModel getLocalModel() {
        return loader.getLocalModel();
    }

    public Set<String> getServiceNames() {
        return loader.getServiceNames();
    }
}
