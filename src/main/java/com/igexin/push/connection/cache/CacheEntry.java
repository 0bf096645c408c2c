package com.igexin.push.connection.cache;

// One IDC address given by the server's config, valid until expireTime.
public final class CacheEntry {
    public String key;
    public long expireTime;
}
