/*
 * Drives the push connection's lifecycle. It queues connect or disconnect tasks, reacts to network
 * changes and connect-state flips by reconnecting, schedules heartbeats, and gates outgoing
 * packets on login and connection state. Most of the shared state is static flags in PushGlobals.
 * The instance field connected holds the last state seen by onStateChanged, and trySend checks it
 * before sending. tryStart and stop both go through onStateChanged, which either forces a
 * reconnect or re-sends a heartbeat.
 */
package com.igexin.push.network;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.Frame;
import com.igexin.base.runtime.frame.FrameSink;
import com.igexin.util.log.DebugLog;
import com.igexin.util.log.user.LogServiceConnection;
import com.igexin.codec.AsyncExecutor;
import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.b.a.b.a.transport.MessageType;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.TransportManager;
import com.igexin.push.connection.XfrState;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.EventBus;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushMessenger;
import com.igexin.push.core.handler.PushDispatcher;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.transport.ReconnectBackoff;
import com.igexin.push.transport.SendCallback;
import com.igexin.push.transport.json.JsonCodec;
import com.igexin.push.protocol.AuthPacket;
import com.igexin.push.protocol.BasePacket;
import com.igexin.push.protocol.ClientInfoPacket;
import com.igexin.push.protocol.ResultPacket;
import com.igexin.push.transport.task.ConnectTask;
import com.igexin.push.transport.task.DisconnectTask;
import com.igexin.push.check.ByteCodec;
import com.igexin.push.check.NetworkState;

public class ConnectionManager {

    public static String logPrefix = "";

    public boolean connected;

    public static void enqueue(BasePacket packet) {
        if (packet == null)
            return;

        PushDispatcher.getInstance().onMessage(packet);
    }

    public static void reconnect(boolean force) {
        DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + force);
        if (force) {
            // Zeroing the heartbeat time also keeps the re-send branch in onStateChanged, which
            // needs a value above 1500, from firing until scheduleHeartbeat stores a fresh time.
            PushGlobals.lastHeartbeatTime = 0L;
        }
        com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().retryFlush();
    }

    public static void handleMode(int mode) {
        // Each branch submits its task before starting the executor; a mode other than START or
        // STOP does nothing.
        if (mode == MessageType.START) {
            AsyncExecutor.getInstance().submit(new ConnectTask());
            AsyncExecutor.getInstance().start();
        } else if (mode == MessageType.STOP) {
            AsyncExecutor.getInstance().submit(new DisconnectTask());
            AsyncExecutor.getInstance().start();
        }
    }

    private static void requestReconnect() {
        DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        reconnect(true);
    }

    public static boolean isNotReady() {
        return !(PushGlobals.initialized && PushGlobals.registered);
    }

    public static void scheduleHeartbeat() {
        PushGlobals.lastHeartbeatTime = ReconnectBackoff.clockHolder.get().clock.now();
        // The stored timestamp is the same value handed to scheduleDelay, so the two stay equal.
        HeartbeatTask.getInstance().scheduleDelay(PushGlobals.lastHeartbeatTime);
    }

    private static void stopAllTasks() {
        // The order is: clear the cache, post STOP_ALL, then flush the same cache.
        TransportManager.getInstance().getCache().clear();

        XfrState cache = TransportManager.getInstance().getCache();
        EventBus.getInstance().post(EventBus.EventType.STOP_ALL);
        cache.flush();
        if (isNotReady()) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        } else {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }
        // Queued text frames are dropped only when the executor has a sink. The reconnect that
        // follows is not forced, so it keeps the stored heartbeat time.
        FrameSink<Frame> sink = AsyncExecutor.getInstance().frameSink;
        if (sink != null) {
            sink.dropFrames(ConcreteTextFrame.class);
        }
        reconnect(false);
    }

    private boolean isConnected() {
        return connected;
    }

    public static void onNetworkChanged() {
        EventBus.getInstance().post(EventBus.EventType.NETWORK_CHANGED);

        boolean currentlyOnline = NetworkState.isNetworkConnected();
        boolean wasPreviouslyOnline = PushGlobals.online;

        DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + currentlyOnline
                + StringDecoder._se_v1("").intern() + PushGlobals.online);

        ReconnectBackoff.clockHolder.get().reset();

        // Compares current connectivity with the flag saved by the previous call. Going offline
        // triggers a plain reconnect, and coming online from offline triggers a forced one.
        // Staying online triggers neither, though the transport reconnect below still runs.
        if (!currentlyOnline) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
            reconnect(false);
        } else if (!PushGlobals.online) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
            requestReconnect();
        }

        if (currentlyOnline) {
            TransportManager.getInstance().reconnect();
        }

        // Saved last so the next call compares against this call's result.
        PushGlobals.online = currentlyOnline;
    }

    private static void checkAndConnect() {
        // Reset before the checks, so it is cleared even when a check returns early. A heartbeat
        // is scheduled only when push is enabled, ByteCodec is ready and autoReconnect is set.
        JsonCodec.lastCode = -1;
        if (PushGlobals.pushDisabled) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
            LogServiceConnection.getInstance().log(StringDecoder._se_v1("").intern());
            return;
        }
        if (!ByteCodec.isReady()) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
            return;
        }
        if (PushGlobals.autoReconnect) {
            scheduleHeartbeat();
        } else {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }
    }

    private void onStateChanged(boolean connected) {
        long lastHeartbeatTime = PushGlobals.lastHeartbeatTime;
        DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + this.connected + StringDecoder._se_v1("").intern()
                + PushGlobals.lastHeartbeatTime);

        // With an unchanged state, a connected but not logged-in client whose heartbeat time is
        // 2000 gets it zeroed and rescheduled; a value of 1500 or less does nothing. A changed
        // state forces a reconnect in both directions, and going up also logs through
        // requestReconnect.
        if (this.connected == connected) {
            if (this.connected && !PushGlobals.loggedIn
                    && PushGlobals.lastHeartbeatTime > 1500L) {
                DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
                PushGlobals.lastHeartbeatTime = 0L;
                scheduleHeartbeat();
            }
        } else {
            this.connected = connected;
            if (connected) {
                DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
                requestReconnect();
            } else {
                DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
                reconnect(true);
            }
        }
    }

    private int sendPacket(String clientId, BasePacket packet) {
        return trySend(clientId, packet, false);
    }

    // Returns -1 for missing arguments, -3 for a packet not allowed before login, -2 when not connected or sending fails.
    public final int trySend(String clientId, BasePacket packet, boolean async) {
        if (clientId == null || packet == null) {
            return -1;
        }

        // Before login, only ClientInfoPacket, ResultPacket and AuthPacket may pass.
        if (!PushGlobals.loggedIn && !(packet instanceof ClientInfoPacket) && !(packet instanceof ResultPacket)
                && !(packet instanceof AuthPacket)) {
            DebugLog.log(StringDecoder._se_v1("").intern() + packet.getClass().getName());
            return -3;
        }

        if (connected) {
            if (async) {
                // The async path uses the configured timeout, or 10 when that is zero or negative.
                // On either path a null from send counts as failure.
                int timeout = PushConfig.connectTimeout;
                if (timeout <= 0) {
                    timeout = 10;
                }
                if (AsyncExecutor.getInstance()
                        .send(SDKUrlConfig.getConnectAddress(), DbHolder.Store.get().sessionKey, packet, timeout,
                                new SendCallback()) == null) {
                    return -2;
                }
            } else {
                if (AsyncExecutor.getInstance()
                        .send(SDKUrlConfig.getConnectAddress(), DbHolder.Store.get().sessionKey, packet) == null) {
                    return -2;
                }
            }
        } else {
            return -2;
        }

        return 0;
    }

    public final void tryStart() {
        boolean initialized = PushGlobals.initialized;
        boolean registered = PushGlobals.registered;
        boolean timeAllowed = NetworkState.isInQuietHours(System.currentTimeMillis());
        boolean networkEnabled = NetworkState.isNetworkConnected();
        // Starting needs initialized and registered set, the current time outside quiet hours and
        // a connected network; otherwise nothing changes.
        if (initialized && registered && !timeAllowed && networkEnabled) {
            onStateChanged(true);
        }
    }

    public final void stop() {
        // Marks the client disconnected first, which forces a reconnect only if it was connected.
        // loggedIn is cleared and the messenger resumed only when it was set, and the cache is
        // flushed on every call.
        onStateChanged(false);
        if (PushGlobals.loggedIn) {
            PushGlobals.loggedIn = false;
            PushMessenger.getInstance().resume();
        }
        DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        TransportManager.getInstance().getCache().flush();
    }
}
