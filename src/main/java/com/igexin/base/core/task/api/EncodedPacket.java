package com.igexin.base.core.task.api;

public interface EncodedPacket {
    int getEventType();

    long getHandlerId();

    boolean isProcessed();

    void setProcessed(boolean processed);
}
