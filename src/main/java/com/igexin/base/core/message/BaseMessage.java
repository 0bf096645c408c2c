package com.igexin.base.core.message;

import com.igexin.base.core.task.api.EncodedPacket;

public abstract class BaseMessage implements EncodedPacket {
    private volatile boolean processed;

    public abstract int getType();

    public abstract void clear();

    @Override
    public int getEventType() {
        return getType();
    }

    @Override
    public long getHandlerId() {
        return 0;
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }

    @Override
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
