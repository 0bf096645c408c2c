package com.igexin.base.lib.net.socket.transport.listener;

import java.net.Socket;

public interface ConnectListener {
    void onConnecting();

    void onSocketConnected(Socket socket);

    void onConnectFailed(Exception e);

    void onCancelled();
}
