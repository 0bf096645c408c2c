package com.igexin.push.connection;

import com.igexin.push.core.PushGlobals;

// The server addresses used on other networks.
public final class DirectChannel extends XfrManager {
    private static DirectChannel instance;

    public DirectChannel(String xfrJson, String configJson) {
        super(xfrJson, configJson);
    }

    public static synchronized DirectChannel getInstance() {
        if (instance == null) {
            instance = new DirectChannel(PushGlobals.altValuePrimary, PushGlobals.detailPrimary);
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrSettings.XfrMode.DIRECT;
    }

    @Override
    public ChannelListener createStrategy() {
        return new RankingStrategy(this);
    }

    // Stops the probes; the next getInstance() starts from the saved list again.
    public void release() {
        clearEntries();
        synchronized (DirectChannel.class) {
            instance = null;
        }
    }

    public void reload() {
        refreshDefaults();
    }
}
