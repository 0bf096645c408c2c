package com.igexin.push.net.event;

import com.igexin.base.core.message.BaseMessage;

// Posted to the executor's handlers when the link starts.
public final class ConnectEvent extends BaseMessage {
    public static final int TYPE = 2001;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void clear() {
    }
}
