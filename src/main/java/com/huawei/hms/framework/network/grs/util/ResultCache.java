package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResultCache {
    private static Map<String, CacheEntry> a = new ConcurrentHashMap<String, CacheEntry>(16);

    public static CacheEntry get(String key) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());

        CacheEntry entry = a.get(key);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());
        return entry;
    }

    public static void put(String key, CacheEntry value) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());

        a.put(key, value);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());
    }

    public static class CacheEntry {

        private long a;
        private long b;

        public CacheEntry(long validityMillis, long createdAt) {
            this.a = validityMillis;
            this.b = createdAt;
        }

        /**
         * Whether no more than the validity time has passed since creation.
         */
        public boolean isBlocked() {
            return SystemClock.elapsedRealtime() - b <= a;
        }

    }

}
