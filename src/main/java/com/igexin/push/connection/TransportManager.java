/*
 * Picks between the proxy channel, used on Wi-Fi, and the direct channel, and drives their
 * lifecycle. The static mode field records the last mode seen, and getActiveChannel clears the
 * other channel's entries when that mode changes. init starts HeartbeatTask only when several
 * addresses are configured, and each heartbeat calls reconnect, which refreshes the active channel
 * if it has expired. shutdown tears everything down with a single address, and otherwise reloads
 * both channels and restarts the active one's entries.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.check.NetworkState;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;

public class TransportManager {

    private static final String tag = Hb3d0e95d._se_v1("").intern() + TransportManager.class.getName();
    private static TransportManager instance;
    /**
     * Static so the last mode seen outlives a single getActiveChannel call; set first by the
     * constructor.
     */
    private static int mode;

    private TransportManager() {
        // The initial mode follows Wi-Fi state when the singleton is built.
        mode = NetworkState.isWifiConnected() ? XfrSettings.XfrMode.PROXY : XfrSettings.XfrMode.DIRECT;
    }

    public synchronized static TransportManager getInstance() {
        if (instance == null) {
            instance = new TransportManager();
        }
        return instance;
    }

    public static void init() {
        // With a single configured address no heartbeat is started, and the only effect is a log
        // line.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            DebugLog.log(tag + Hb3d0e95d._se_v1("").intern());
        } else {
            AsyncExecutor.getInstance().execute(HeartbeatTask.getInstance(), false, true);
        }
    }

    public final XfrState getCache() {
        return getActiveChannel().state;
    }

    public final void shutdown() {
        XfrManager xfrManager;
        if (!SDKUrlConfig.hasMultipleXfr()) {
            // Same condition as ConnectivityChecker's shutdown: the shared probe pool stops only
            // with exactly one address.
            if (SDKUrlConfig.getXfrAddress().length == 1 && ConnectivityChecker.executor != null) {
                try {
                    ConnectivityChecker.executor.shutdownNow();
                    ConnectivityChecker.executor = null;
                } catch (Throwable t) {}
            }
            HeartbeatTask.getInstance().stop();
            try {
                XfrManager dc = DirectChannel.getInstance();
                // Entries are dropped from both channel states before the channels are released
                // and the cache is cleared.
                dc.state.setEntries((List) null);
                ProxyChannel pc = ProxyChannel.getInstance();
                pc.state.setEntries((List) null);
                ProxyChannel.getInstance().release();
                DirectChannel.getInstance().release();
                ProxyChannel.getInstance();
                XfrManager.clearCache();
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append(tag).append(Hb3d0e95d._se_v1("").intern()).append(t.toString());
                DebugLog.log(sb.toString());
            }
        } else {
            try {
                ProxyChannel.getInstance();
                XfrManager.clearCache();
                // Both channels reload, then only the channel matching the current network
                // restarts its entries.
                ProxyChannel.getInstance().reload();
                DirectChannel.getInstance().reload();
                xfrManager = getActiveChannel();
                if (xfrManager != null) {
                    xfrManager.startEntries();
                }
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append(tag).append(Hb3d0e95d._se_v1("").intern()).append(t.toString());
                DebugLog.log(sb.toString());
            }
        }
    }

    public final synchronized XfrManager getActiveChannel() {
        boolean isWifi = NetworkState.isWifiConnected();
        XfrManager activeChannel = isWifi ? ProxyChannel.getInstance() : DirectChannel.getInstance();
        int activeMode = activeChannel.getMode();
        // When the mode switches, the channel no longer in use is cleared. For example, moving
        // from PROXY to a channel reporting DIRECT clears ProxyChannel's entries.
        if (activeMode != mode) {
            XfrManager xfrManager = null;
            if (activeMode == XfrSettings.XfrMode.PROXY) {
                xfrManager = DirectChannel.getInstance();
            } else if (activeMode == XfrSettings.XfrMode.DIRECT) {
                xfrManager = ProxyChannel.getInstance();
            }
            if (xfrManager != null) {
                xfrManager.clearEntries();
            }
        }
        mode = activeMode;
        return activeChannel;
    }

    public final void reconnect() {
        // Does nothing with a single configured address, matching init, which does not start the
        // heartbeat in that case.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            getActiveChannel().refreshIfExpired();
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag).append(Hb3d0e95d._se_v1("").intern()).append(t.toString());
            DebugLog.log(sb.toString());
        }
    }
}
