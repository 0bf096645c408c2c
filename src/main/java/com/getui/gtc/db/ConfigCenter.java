/*
 * Opens the core database once, on the first getInstance call, with its tables. It exposes the
 * config table and the cache table for direct use.
 */
package com.getui.gtc.db;

import com.getui.gtc.base.GtcProvider;

/** The core's database and its tables. */
public final class ConfigCenter {
    public final ConfigStore store = new ConfigStore();
    public final CacheTable storage = new CacheTable();

    private ConfigCenter() {
        // Runs on the holder class's first use, so GtcProvider must already have a context. Each
        // table's cache is loaded before getInstance returns.
        new Database().init(GtcProvider.context(), new DefaultTable(), storage, store);
    }

    public static final class ConfigHolder {
        private static final ConfigCenter INSTANCE = new ConfigCenter();

        public static ConfigCenter getInstance() {
            return INSTANCE;
        }
    }
}
