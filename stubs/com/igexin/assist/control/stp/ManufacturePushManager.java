/*
 * Stand-in for the vendor-channel bridge's ManufacturePushManager (module not in this project).
 * Callers read TAG and construct it by reflection; no vendor channel is present here.
 */
package com.igexin.assist.control.stp;

import android.content.Context;

public class ManufacturePushManager {

    public static final String TAG = "ManufacturePushManager";

    private final Context context;

    public ManufacturePushManager(Context context) {
        this.context = context;
    }
}
