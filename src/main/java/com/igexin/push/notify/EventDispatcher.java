package com.igexin.push.notify;

import com.igexin.codec.AsyncExecutor;

// Link state notices: the executor is woken so the events queued for its handlers are handed on.
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static void dispatch(int event) {
        AsyncExecutor.getInstance().flush();
    }
}
