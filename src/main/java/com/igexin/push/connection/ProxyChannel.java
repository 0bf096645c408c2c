/*
 * Keeps one lazily created XfrManager, built from PushGlobals.altValueSecondary and
 * detailSecondary, with a new RankingStrategy as its listener. release clears the entries and
 * drops the instance, so the next getInstance builds a fresh one from whatever PushGlobals then
 * holds.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushGlobals;

// The server addresses used on Wi-Fi.
public final class ProxyChannel extends XfrManager {
    private static ProxyChannel instance;

    public ProxyChannel(String xfrJson, String configJson) {
        super(xfrJson, configJson);
    }

    /**
     * Synchronized on the class, which is the same lock release takes before clearing instance.
     */
    public static synchronized ProxyChannel getInstance() {
        if (instance == null) {
            instance = new ProxyChannel(PushGlobals.altValueSecondary, PushGlobals.detailSecondary);
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrSettings.XfrMode.PROXY;
    }

    @Override
    public ChannelListener createStrategy() {
        return new RankingStrategy(this);
    }

    // Stops the probes; the next getInstance() starts from the saved list again.
    public void release() {
        // Entries are cleared first, so the old instance holds no entries even if a caller still
        // has a reference to it.
        clearEntries();
        synchronized (ProxyChannel.class) {
            instance = null;
        }
    }

    public void reload() {
        refreshDefaults();
    }
}
