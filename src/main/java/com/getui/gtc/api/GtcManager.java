package com.getui.gtc.api;

import com.getui.gtc.sdk.GtcCore;

/** Public entry for modules: hands each module's SdkInfo to the GTC core. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        GtcCore.InstanceHolder.getInstance().initSdk(info);
    }
}
