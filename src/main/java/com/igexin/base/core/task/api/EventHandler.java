package com.igexin.base.core.task.api;

public interface EventHandler {
    long getId();

    boolean handle(EncodedPacket packet);
}
