package com.igexin.push.protocol;

// One frame on the push link: a header and a packet's encoded body.
public final class PushMessage {
    public byte type;
    public byte flags;
    public byte options;
    public byte format = 7;
    public byte extFlags;
    public int length;
    public byte[] body;

    public void setBody(byte[] body) {
        this.body = body;
        this.length = body == null ? 0 : body.length;
    }
}
