package com.igexin.base.lib.net.socket.transport.callback;

import com.igexin.base.lib.net.socket.transport.listener.ConnectListener;

import java.net.Socket;

// The connect listener under the link manager's method names.
public abstract class ConnectCallback implements ConnectListener {
    public abstract void onStart();

    public abstract void onConnected(Socket socket);

    public abstract void onError(Exception e);

    public abstract void onFinish();

    @Override
    public final void onConnecting() {
        onStart();
    }

    @Override
    public final void onSocketConnected(Socket socket) {
        onConnected(socket);
    }

    @Override
    public final void onConnectFailed(Exception e) {
        onError(e);
    }

    @Override
    public final void onCancelled() {
        onFinish();
    }
}
