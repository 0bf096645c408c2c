/*
 * Keeps a lazily created singleton whose constructor registers DeviceInfo's broadcast receiver,
 * plus two static parsers that split a string into key/value entries, store them in DeviceInfo
 * maps and log each stored pair. The parsers never touch the singleton, so calling them alone does
 * not register the receiver.
 */
package com.getui.gtc.dim.cache2;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.log.AppLogger;

import java.util.HashMap;
import java.util.Map;

final public class ConfigCache {

    public final Map<String, Integer> valueMap = new HashMap<>();

    public static final class Holder {
        /**
         * Built on the first Holder.getInstance call, since the nested class is initialized only
         * then; the receiver registration happens at that moment.
         */
        private static final ConfigCache instance = new ConfigCache();

        public static ConfigCache getInstance() {
            return instance;
        }
    }

    private ConfigCache() {
        // Runs once per process because the constructor is private and only Holder calls it.
        IntentFilter intentFilter =new IntentFilter(Hb3d0e95d._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.broadcastReceiver,intentFilter);
    }

    /**
     * Parses separated key/value pairs into {@link DeviceInfo#primaryAppNames}, keys lower-cased.
     */
    public static void parseEntries(String entries) {
        if (TextUtils.isEmpty(entries)) {
            return;
        }

        String[] entryArray = entries.split(Hb3d0e95d._se_v1("").intern());
        for (String entryString : entryArray) {
            String[] entryTmpArrays = entryString.trim().split(Hb3d0e95d._se_v1("").intern());
            // Entries without a second part are skipped, parts after the second are ignored, and a
            // repeated key replaces the earlier value.
            if (entryTmpArrays.length >= 2) {
                DeviceInfo.primaryAppNames.put(entryTmpArrays[0].trim().toLowerCase(), entryTmpArrays[1].trim());
                AppLogger.logDebug(Hb3d0e95d._se_v1("").intern() + entryTmpArrays[0].trim() + Hb3d0e95d._se_v1("").intern() + entryTmpArrays[1].trim());
            }
        }
    }

    /**
     * Parses separated key/value pairs of the lower-cased input into {@link DeviceInfo#romCache}.
     */
    public static void parseLowerEntries(String entries) {
        if (TextUtils.isEmpty(entries)) {
            return;
        }

        // Lowering the whole string, values included, is what sets this apart from parseEntries:
        // key ABC with value XyZ is stored here as abc to xyz, but there as abc to XyZ.
        String lowerEntries = entries.toLowerCase();

        String[] entryArray = lowerEntries.split(Hb3d0e95d._se_v1("").intern());
        for (String entryString : entryArray) {
            String[] entryTmpArrays = entryString.trim().split(Hb3d0e95d._se_v1("").intern());
            if (entryTmpArrays.length >= 2) {
                DeviceInfo.romCache.put(entryTmpArrays[0].trim(), entryTmpArrays[1].trim());
                AppLogger.logDebug(Hb3d0e95d._se_v1("").intern() + entryTmpArrays[0].trim() + Hb3d0e95d._se_v1("").intern() + entryTmpArrays[1].trim());
            }
        }
    }

}
