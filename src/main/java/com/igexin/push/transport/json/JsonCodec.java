package com.igexin.push.transport.json;

// The last answer code of the link's session, -1 when none.
public final class JsonCodec {
    public static volatile int lastCode = -1;

    private JsonCodec() {
    }
}
