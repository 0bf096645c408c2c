/*
 * Holds two shared string maps and a receiver that empties both whenever it gets a broadcast;
 * readers then see empty maps until something refills them.
 */
package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Device-info tables filled from config; the receiver drops them when told they changed. */
public final class DeviceInfo {
    public static final Map<String, String> primaryAppNames = new ConcurrentHashMap<>();
    public static final Map<String, String> romCache = new ConcurrentHashMap<>();

    public static final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both are cleared without looking at the intent's action or extras, so the
            // registration alone decides which broadcasts count.
            primaryAppNames.clear();
            romCache.clear();
        }
    };
}
