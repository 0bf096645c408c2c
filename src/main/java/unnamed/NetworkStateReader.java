/*
 * Classifies the device's active connection into a label string by querying the injected
 * ConnectivityManager. getConnectionType tests the active network's capabilities in a fixed
 * transport order. When none of the listed transports matches, it falls back to
 * getLegacyConnectionType, which switches on the older NetworkInfo type of the active network.
 * Neither path keeps state between calls.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.Hb3d0e95d;

public class NetworkStateReader {
    public final ConnectivityManager connectivityManager;

    public NetworkStateReader(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public ConnectivityManager getConnectivityManager() {
        return this.connectivityManager;
    }

    public String getConnectionType() {
        Network activeNetwork = this.connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
        // Order decides the label for networks with several transports: a network with both VPN
        // and Wi-Fi gets the Wi-Fi label, because Wi-Fi is tested first. Null capabilities return
        // their own label at once and never reach the legacy fallback.
        return networkCapabilities == null ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ? Hb3d0e95d._se_v1("").intern() : getLegacyConnectionType();
    }

    // Fallback based on the deprecated NetworkInfo type constants.
    public final String getLegacyConnectionType() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        String fallback = Hb3d0e95d._se_v1("").intern();
        // A missing or disconnected NetworkInfo yields the fallback label, the same one returned
        // for unrecognised type codes.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            int type = activeNetworkInfo.getType();
            // TYPE_MOBILE, TYPE_MOBILE_DUN and TYPE_MOBILE_HIPRI all reach the shared return after
            // this block; every other recognised type has its own return inside it.
            if (type != ConnectivityManager.TYPE_MOBILE) {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return Hb3d0e95d._se_v1("").intern();
                }
                if (type != ConnectivityManager.TYPE_MOBILE_DUN && type != ConnectivityManager.TYPE_MOBILE_HIPRI) {
                    if (type != ConnectivityManager.TYPE_WIMAX) {
                        if (type != ConnectivityManager.TYPE_BLUETOOTH) {
                            if (type != ConnectivityManager.TYPE_ETHERNET) {
                                if (type != ConnectivityManager.TYPE_VPN) {
                                    return fallback;
                                }
                                return Hb3d0e95d._se_v1("").intern();
                            }
                            return Hb3d0e95d._se_v1("").intern();
                        }
                        return Hb3d0e95d._se_v1("").intern();
                    }
                    return Hb3d0e95d._se_v1("").intern();
                }
            }
            return Hb3d0e95d._se_v1("").intern();
        }
        return fallback;
    }
}
