package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.cache.CacheDb;
import com.getui.gtc.dim.cache.CacheTable;
import com.getui.gtc.dim.cache2.CacheValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values by key. {@code set(name, key, value)} keeps the value only where the group
 * {@code name} is the key itself: that is the device value, also kept in the encrypted cache table.
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    private final Map<String, CacheValue> values = new ConcurrentHashMap<>();
    private final CacheTable table = new CacheTable();

    private DimManager() {
        new CacheDb().init(GtcProvider.context(), table);
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    public void set(String name, String key, String value) {
        if (name.equals(key)) {
            values.put(key, new CacheValue(value, System.currentTimeMillis()));
            table.save(key, value);
        }
    }

    /** The key's value, from memory or the cache table; null when none is held. */
    public Object get(DimRequest request) {
        CacheValue cached = values.get(request.key);
        if (cached == null) {
            cached = table.load(request.key);
            if (cached == null) {
                return null;
            }
            values.put(request.key, cached);
        }
        return cached.value;
    }
}
