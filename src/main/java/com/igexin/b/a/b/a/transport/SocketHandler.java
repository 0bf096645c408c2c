/*
 * Handles connection-control messages on the given Looper's thread and turns each one into actions
 * on the ConnectionManager singleton: starting a connector, adopting a connected socket, pausing,
 * stopping everything, or syncing stored state and broadcasting a notify event. Because every
 * message is handled on one looper thread, these checks and updates of the manager's fields run
 * one after another.
 */
package com.igexin.b.a.b.a.transport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.core.DbHolder;
import com.igexin.push.notify.EventDispatcher;

import java.net.Socket;

public final class SocketHandler extends Handler {
    public SocketHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        ConnectionManager connectionManager;
        try {
            // The labels are matched against what plus one, so a sender posting what = n reaches
            // the case whose constant equals n + 1.
            switch (message.what + 1) {
                case MessageType.CONNECT:
                    connectionManager = ConnectionManager.getInstance();
                    Socket socket = connectionManager.socket;
                    boolean isConnected = socket != null && !socket.isClosed();
                    // An open socket or an existing connector means a connection is already up or
                    // in progress, so no second connector is started.
                    if (isConnected || connectionManager.connector != null) {
                        DebugLog.log(Hb3d0e95d._se_v1("").intern() + isConnected + Hb3d0e95d._se_v1("").intern() + connectionManager.connector);
                        return;
                    }
                    DebugLog.log(Hb3d0e95d._se_v1("").intern());
                    connectionManager.startConnector();
                    return;
                case MessageType.SOCKET_CONNECTED:
                    // obj must be a Socket; anything else raises a ClassCastException, which the
                    // catch below absorbs.
                    ConnectionManager.getInstance().onSocketConnected((Socket) message.obj);
                    return;
                case MessageType.RESUME:
                    connectionManager = ConnectionManager.getInstance();
                    // The pause happens only when everything is closed and the manager is not
                    // already paused; otherwise the message does nothing.
                    if (connectionManager.isAllClosed() && !connectionManager.paused) {
                        connectionManager.resetFlushFlag();
                        connectionManager.paused = true;
                        return;
                    }
                    return;
                case MessageType.STOP:
                    connectionManager = ConnectionManager.getInstance();
                    connectionManager.clearPending();
                    // Pending work is cleared in both branches. A close happens only if some
                    // component exists and not everything is closed yet; otherwise only the flush
                    // flag is reset.
                    if ((connectionManager.connector != null || connectionManager.writer != null || connectionManager.reader != null) && !connectionManager.isAllClosed()) {
                        connectionManager.closeAll();
                        return;
                    } else {
                        connectionManager.resetFlushFlag();
                        return;
                    }
                case MessageType.SYNC_STATE:
                    ConnectionManager.getInstance();
                    // Storage is synced before the NOTIFY event goes out.
                    DbHolder.instance.sync();
                    EventDispatcher.dispatch(MessageType.NOTIFY);
                    return;
                default:
                    return;
            }
        } catch (Throwable th) {
            // errors while handling a message are ignored
        }
    }
}
