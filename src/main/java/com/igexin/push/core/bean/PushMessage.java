package com.igexin.push.core.bean;

/** An outgoing message kept in the MessageStore until the server acknowledges it. */
public class PushMessage {

    public long id;
    public String content;
    public byte type;
    public long timestamp;
    public int attempts;

    public PushMessage(long id, String content, byte type, long timestamp) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
    }
}
