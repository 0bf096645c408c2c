/*
 * Static entry points that read, write and watch configuration kept by the ConfigStore and
 * Dispatcher singletons. Outside the main process, every method first gives the caller's context
 * to GtcProvider and then delegates. Only getConfig validates its SdkConfig; it returns null and
 * logs one error for each blank required field.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.Dispatcher;
import com.getui.gtc.dyc.common.log.GtcLog;

import java.util.Map;

public class ConfigApi {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // In the main process the provider's context is left unchanged. Other processes set it
        // here before the store is touched.
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getAllConfigs();
    }

    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // A null sdkConfig is not checked here, so isValid throws NullPointerException on
        // config.getAppId().
        if(!ConfigApi.isValid(sdkConfig)) {
            return null;
        }

        return ConfigStore.getInstance().getConfig(sdkConfig);
    }

    public static Map<String, String> getConfigByKey(Context context, String key) {
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return ConfigStore.getInstance().getConfigByKey(key);
    }

    public static void registerListener(Context context, Listener listener) {
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        Dispatcher.getInstance().addListener(listener);
    }

    public static void unregisterListener(Context context, Listener listener) {
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        Dispatcher.getInstance().removeListener(listener);
    }

    public static void putConfig(Context context, String key, Map<String, String> config) {
        if(!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigStore.getInstance().putConfig(key, config);
    }

    /**
     * Checks all four fields without stopping at the first failure. A config with an empty app id
     * and an empty host logs two errors and returns false. TextUtils.isEmpty treats null and ""
     * alike. Each message appends the host, which itself is null or empty in the last check.
     */
    private static boolean isValid(SdkConfig config) {
        boolean isValid = true;

        if(TextUtils.isEmpty(config.getAppId())) {
            isValid = false;
            GtcLog.logError(Hb3d0e95d._se_v1("")
                    .intern() + config.getHost());
        }

        if(TextUtils.isEmpty(config.getAppKey())) {
            isValid = false;
            GtcLog.logError(Hb3d0e95d._se_v1("")
                    .intern() + config.getHost());
        }

        if(TextUtils.isEmpty(config.getAppSecret())) {
            isValid = false;
            GtcLog.logError(Hb3d0e95d._se_v1("")
                    .intern() + config.getHost());
        }

        if(TextUtils.isEmpty(config.getHost())) {
            isValid = false;
            GtcLog.logError(Hb3d0e95d._se_v1("")
                    .intern() + config.getHost());
        }

        return isValid;
    }


}
