package com.huawei.hms.framework.network.grs;

/**
 * App-wide GRS settings: the asset name of the app's own GRS config, which the system property
 * "hms.grs.app.config" may set; without it the local loader uses its default name.
 */
public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return System.getProperty("hms.grs.app.config");
    }
}
