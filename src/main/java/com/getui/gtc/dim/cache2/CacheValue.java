package com.getui.gtc.dim.cache2;

/** A cached value; the time it was stored is given by the cache table but nothing reads it. */
public final class CacheValue {
    public final Object value;

    public CacheValue(Object value, long time) {
        this.value = value;
    }
}
