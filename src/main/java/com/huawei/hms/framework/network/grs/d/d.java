package com.huawei.hms.framework.network.grs.d;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d {
    private static Map<String, a> a = new ConcurrentHashMap<String, a>(16);

    public static a a(String key) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());

        a entry = a.get(key);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());
        return entry;
    }

    public static void a(String key, d.a value) {
        String tag = Hb3d0e95d._se_v1("").intern();
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());

        a.put(key, value);
        Logger.v(tag, Hb3d0e95d._se_v1("").intern() + a.size());
    }

    public static class a {

        private long a;
        private long b;

        public a(long validityMillis, long createdAt) {
            this.a = validityMillis;
            this.b = createdAt;
        }

        /**
         * Whether no more than the validity time has passed since creation.
         */
        public boolean a() {
            return SystemClock.elapsedRealtime() - b <= a;
        }

    }

}
