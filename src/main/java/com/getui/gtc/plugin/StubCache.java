package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.request.HttpRequester;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the modules registered with the core, their stubs, and the config each got
 * from its config server.
 */
public final class StubCache {
    public final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();
    public final Map<String, Boolean> stubs = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();

    /** Registers the module, then asks its config server for the module's settings. */
    public void update(SdkInfo info) {
        modules.put(info.getModuleName(), info);
        stubs.putAll(info.stubs);
        Map<String, String> config = HttpRequester.fetchPsData(info, null);
        if (config != null) {
            configs.put(info.getModuleName(), config);
        }
    }

    public void removeStub(String name) {
        if (name != null) {
            stubs.remove(name);
        }
    }

    public static final class SingletonHolder {
        private static final StubCache INSTANCE = new StubCache();

        public static StubCache getInstance() {
            return INSTANCE;
        }
    }
}
