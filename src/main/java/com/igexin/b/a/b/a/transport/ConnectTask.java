/*
 * Opens a TCP connection to the configured push server address and reports the outcome to a
 * ConnectListener. connect() runs first: it parses the address, connects a new socket with a
 * 10-second timeout and records CONNECTED or FAILED in the inherited state, unless cancel()
 * already set CANCELLED. onFinish() then reads that state and makes exactly one matching listener
 * call before dropping the listener.
 */
package com.igexin.b.a.b.a.transport;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AddressParser;
import com.igexin.base.lib.net.socket.transport.listener.ConnectListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.TransportManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseSocketTask {
    private static final String TAG = "";
    public static final int TYPE = -2037;
    /**
     * Milliseconds passed to Socket.connect; if the connect runs past this, it throws and the task
     * is marked FAILED.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private ConnectListener listener;
    private Socket socket;

    public ConnectTask(ConnectListener connectListener) {
        super(TYPE, null);
        this.listener = connectListener;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        DebugLog.log(Hb3d0e95d._se_v1("").intern());
        if (this.listener != null) {
            // CANCELLED is checked first, and connect() never overwrites it, so a cancel always
            // leads to onCancelled.
            if (this.state == BaseSocketTask.State.CANCELLED) {
                this.listener.onCancelled();
            } else if (this.state == BaseSocketTask.State.FAILED) {
                // A FAILED state with an empty message produces no callback at all.
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onConnectFailed(new Exception(this.errorMessage));
                }
            } else if (this.state == BaseSocketTask.State.CONNECTED && this.socket != null) {
                this.listener.onSocketConnected(this.socket);
            }
        }
        // Clearing the listener means any later onFinish call reports nothing.
        this.listener = null;
    }

    @Override
    public final void connect() {
        String host;
        int port;
        super.connect();
        TransportManager transportManager = TransportManager.getInstance();
        transportManager.reconnect();
        String connectAddress = SDKUrlConfig.getConnectAddress();
        try {
            // The parsed array is read by position, with index 1 as the host and index 2 as the
            // port; a non-numeric port makes parseInt throw, which is rethrown before any socket
            // exists or any state is set.
            String[] strArr = AddressParser.parse(connectAddress);
            host = strArr[1];
            port = Integer.parseInt(strArr[2]);
        } catch (Exception e) {
            // an unparsable address is logged and passed on to the caller
            DebugLog.log(Hb3d0e95d._se_v1("").intern() + e.toString());
            throw e;
        }
        DebugLog.log(Hb3d0e95d._se_v1("").intern() + connectAddress + Hb3d0e95d._se_v1("").intern());
        if (this.listener != null) {
            this.listener.onConnecting();
        }
        this.socket = new Socket();
        try {
            this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            DebugLog.log(Hb3d0e95d._se_v1("").intern() + connectAddress + Hb3d0e95d._se_v1("").intern());
            this.socket.getLocalAddress();
            this.socket.getLocalPort();
            DebugLog.log(Hb3d0e95d._se_v1("").intern() + this.socket.getLocalAddress() + Hb3d0e95d._se_v1("").intern() + this.socket.getLocalPort());
            // A cancel that arrives during the blocking connect keeps CANCELLED, so
            // onSocketConnected is not called even though the socket is open.
            if (this.state != BaseSocketTask.State.CANCELLED) {
                this.state = BaseSocketTask.State.CONNECTED;
            }
        } catch (Exception e2) {
            if (this.state != BaseSocketTask.State.CANCELLED) {
                this.state = BaseSocketTask.State.FAILED;
                this.errorMessage = e2.toString();
            }
        }
        // Reached after both success and failure, but not when address parsing throws.
        this.finished = true;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void cancel() {
        // Only marks the state; it neither closes the socket nor interrupts a connect in progress.
        this.state = BaseSocketTask.State.CANCELLED;
    }
}
