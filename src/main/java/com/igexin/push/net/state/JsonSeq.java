package com.igexin.push.net.state;

// The sequence of the last packet taken from the link, -1 when none.
public final class JsonSeq {
    public static volatile long lastSeq = -1;

    private JsonSeq() {
    }
}
