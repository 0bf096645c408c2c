/*
 * Keeps a process-wide map from string keys to CacheEntry records, each holding a validity span
 * and a creation time. get and put log the map size before and after each access.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResultCache {
    /**
     * Static and shared by all callers. ConcurrentHashMap lets threads read and write without
     * outside locking, but it rejects null keys and values, so get or put with null throws.
     */
    private static Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>(16);

    public static CacheEntry get(String key) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + entries.size());

        CacheEntry entry = entries.get(key);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + entries.size());
        return entry;
    }

    public static void put(String key, CacheEntry value) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + entries.size());

        entries.put(key, value);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + entries.size());
    }

    public static class CacheEntry {

        private long validityMillis;
        private long createdAt;

        public CacheEntry(long validityMillis, long createdAt) {
            this.validityMillis = validityMillis;
            this.createdAt = createdAt;
        }

        /**
         * Whether no more than the validity time has passed since creation.
         */
        public boolean isBlocked() {
            // createdAt must come from SystemClock.elapsedRealtime too. Example: created at 10000
            // with validity 5000 gives true up to 15000 and false from 15001 on.
            return SystemClock.elapsedRealtime() - createdAt <= validityMillis;
        }

    }

}
