/*
 * Receives an XfrSettings state together with the CacheEntry it belongs to.
 */
package com.igexin.push.connection;

public interface ChannelListener {
    void onResult(XfrSettings.XfrState result, CacheEntry entry);
}
