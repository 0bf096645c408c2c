package com.igexin.push.net.event;

import com.igexin.base.core.message.BaseMessage;

// Posted to the executor's handlers when the link is closed.
public final class CloseEvent extends BaseMessage {
    public static final int TYPE = 2002;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void clear() {
    }
}
