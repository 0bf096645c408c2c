/*
 * Holds one host's resolved address for the push connection, together with counters that decide
 * whether that cached address may be reused. Probe fills it through update after a successful
 * connect. resolveAddress gives out either the cached address or the raw host, and isUsable and
 * toJson read the same state. The public methods other than toJson synchronize on the entry, but
 * the public fields can be read and written without that lock.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheEntry {

    private static final String TAG = "";
    private final int version;
    /**
     * Any value above zero makes isValid false, so the next resolve falls back to the host.
     */
    private int failCount;
    /**
     * Counts fallbacks to the host made with countFailure set; isUsable consumes it.
     */
    private int skipCount;
    private String host;
    public String address;
    /**
     * Integer.MAX_VALUE marks "not measured"; update stores the connect time in ms.
     */
    public long ttl;
    /**
     * -1 marks "never updated"; otherwise the time in ms when the last successful connect ended.
     */
    public long timestamp;
    public boolean available;
    public int port;

    public CacheEntry() {
        version = 1;
        ttl = Integer.MAX_VALUE;
        timestamp = -1;
        available = true;
    }

    public CacheEntry(String host, int port) {
        version = 1;
        ttl = Integer.MAX_VALUE;
        timestamp = -1;
        available = true;
        this.host = host;
        this.port = port;
    }

    private void setPort(int p) {
        port = p;
    }

    private void setTtl(long v) {
        ttl = v;
    }

    private void setTimestamp(long v) {
        timestamp = v;
    }

    private void setAddress(String v) {
        address = v;
    }

    private void setAvailable(boolean v) {
        available = v;
    }

    private String getAddress() {
        return address;
    }

    private int getPort() {
        return port;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized void setHost(String h) {
        host = h;
    }

    public synchronized void resetCounters() {
        failCount = 0;
        skipCount = 0;
    }

    public synchronized String resolveAddress(boolean countFailure) {
        boolean resolved = isValid();
        if (resolved) {
            // Handing out the cached address with countFailure set marks it failed. For example,
            // after update, resolveAddress(true) returns the address and failCount becomes 1, and
            // the next resolveAddress(true) resets the entry, raises skipCount to 1 and returns
            // the host.
            if (countFailure) {
                failCount += 1;
            }
            available = false;
            return address;
        } else {
            reset();
            DebugLog.log((new StringBuilder()).append(Hb3d0e95d._se_v1("").intern()).append(host).toString());
            if (countFailure) {
                skipCount += 1;
            }
            return host;
        }
    }

    private void reset() {
        address = null;
        failCount = 0;
        available = true;
    }

    /**
     * Zeroing both counters makes the new address valid again at once, within the cacheValidity
     * window.
     */
    public synchronized void update(String a, long t, long ts) {
        address = a;
        ttl = t;
        timestamp = ts;
        failCount = 0;
        skipCount = 0;
        available = false;
    }

    /**
     * Unlike reset, also restores the ttl and timestamp sentinels; skipCount is left alone.
     */
    public synchronized void clear() {
        address = null;
        ttl = Integer.MAX_VALUE;
        timestamp = -1;
        available = true;
        failCount = 0;
    }

    public synchronized long getTtl() {
        return ttl;
    }

    private boolean isValid() {
        // An address counts as valid only while its age stays within XfrSettings.cacheValidity ms.
        // For example, with timestamp 1000 and now 5000, the age of 4000 must not exceed that
        // setting.
        boolean valid = address != null && ((System.currentTimeMillis() - timestamp) <= XfrSettings.cacheValidity) && failCount <= 0;
        return valid;
    }

    public synchronized boolean isUsable() {
        if (isValid()) {
            return true;
        } else {
            // An invalid entry that has a fallback pending reports unusable once and clears
            // skipCount, so the next call returns true.
            if (skipCount > 0) {
                skipCount = 0;
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null when host or address is missing or a put fails; ttl and timestamp are left out
     * while they still hold their sentinels.
     */
    public JSONObject toJson() {
        if (host == null || address == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(Hb3d0e95d._se_v1("").intern(), host);
            json.put(Hb3d0e95d._se_v1("").intern(), address);
            if (ttl != Integer.MAX_VALUE) {
                json.put(Hb3d0e95d._se_v1("").intern(), ttl);
            }
            json.put(Hb3d0e95d._se_v1("").intern(), port);
            if (timestamp != -1) {
                json.put(Hb3d0e95d._se_v1("").intern(), timestamp);
            }
            json.put(Hb3d0e95d._se_v1("").intern(), available);
            json.put(Hb3d0e95d._se_v1("").intern(), version);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
