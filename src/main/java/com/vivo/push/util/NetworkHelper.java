/*
 * Asks the connectivity service for the active network, so callers get null both when no network
 * is active and when the service is missing.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The active network, or null. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is checked here, so a context without the connectivity service yields
        // null rather than an exception.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
