package com.igexin.base.lib.net.socket.transport.callback;

public interface ReaderCallback {
    void onFinish();

    void onError(Exception e);

    void onIdle();
}
