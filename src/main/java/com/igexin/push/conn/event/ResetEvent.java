package com.igexin.push.conn.event;

import com.igexin.base.core.message.BaseMessage;

// A reset of the link's session: the executor drops the events queued before it.
public final class ResetEvent extends BaseMessage {
    public static final int TYPE = 2003;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void clear() {
    }
}
