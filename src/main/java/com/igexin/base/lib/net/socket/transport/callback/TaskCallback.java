package com.igexin.base.lib.net.socket.transport.callback;

import com.igexin.base.core.task.Frame;

public interface TaskCallback {
    void onFinish();

    void onTask(Frame frame);

    void onError(Exception e);

    default void onComplete() {
        onFinish();
    }

    default void onSent(Frame frame) {
        onTask(frame);
    }
}
