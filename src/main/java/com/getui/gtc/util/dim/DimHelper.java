package com.getui.gtc.util.dim;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.cache2.ConfigCache;
import com.getui.gtc.dim.device.DeviceIdManager;

/** Brings up the device-info layer once: the value store, the vendor id lookup and the name tables. */
public final class DimHelper {

    private DimHelper() {
        DimManager.getInstance();
        DeviceIdManager.getInstance();
        ConfigCache.Holder.getInstance();
    }

    public static final class Holder {
        private static final DimHelper INSTANCE = new DimHelper();

        public static DimHelper getInstance() {
            return INSTANCE;
        }
    }
}
