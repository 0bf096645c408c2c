package com.igexin.push.channel;

import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.core.task.api.EventHandler;

// Receives the link's packets and events from the executor once registered with
// AsyncExecutor.getInstance().registerCallback(callback).
public interface ConnectionCallback extends EventHandler {
    long ID = 1L;

    boolean onEvent(Object event);

    @Override
    default long getId() {
        return ID;
    }

    @Override
    default boolean handle(EncodedPacket packet) {
        return onEvent(packet);
    }
}
