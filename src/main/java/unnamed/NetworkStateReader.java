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
        return networkCapabilities == null ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(1) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(3) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(4) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(0) ? Hb3d0e95d._se_v1("").intern() : networkCapabilities.hasTransport(2) ? Hb3d0e95d._se_v1("").intern() : getLegacyConnectionType();
    }

    // Fallback based on the deprecated NetworkInfo type constants.
    public final String getLegacyConnectionType() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        String fallback = Hb3d0e95d._se_v1("").intern();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            int type = activeNetworkInfo.getType();
            if (type != 0) {
                if (type == 1) {
                    return Hb3d0e95d._se_v1("").intern();
                }
                if (type != 4 && type != 5) {
                    if (type != 6) {
                        if (type != 7) {
                            if (type != 9) {
                                if (type != 17) {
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
