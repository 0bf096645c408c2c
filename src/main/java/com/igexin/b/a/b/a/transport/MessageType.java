package com.igexin.b.a.b.a.transport;

// What the link's handler is told; the senders post (value - 1), SocketHandler adds the 1 back.
public final class MessageType {
    public static final int CONNECT = 1;
    public static final int SOCKET_CONNECTED = 2;
    public static final int RESUME = 3;
    public static final int STOP = 4;
    public static final int SYNC_STATE = 5;
    public static final int NOTIFY = 6;
    // link modes handed to the session layer
    public static final int START = 7;
    // the names the link's senders use for the cases above
    public static final int SIGNAL = CONNECT;
    public static final int CONNECTED = SOCKET_CONNECTED;
    public static final int FAILED = RESUME;
    public static final int CONNECTING = SYNC_STATE;

    private MessageType() {
    }
}
