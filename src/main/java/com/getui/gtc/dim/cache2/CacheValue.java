package com.getui.gtc.dim.cache2;

/** A cached value and when it was stored. */
public final class CacheValue {
    public final Object value;
    public final long time;

    public CacheValue(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
