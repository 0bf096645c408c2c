package com.igexin.codec;

import com.igexin.base.core.task.Frame;

// A frame bound for (or read from) an address, carrying a packet as payload.
public abstract class TextFrame extends Frame {
    public String address;
    public Object payload;

    public TextFrame(int type, String address) {
        super(type);
        this.address = address;
    }
}
