package com.igexin.base.runtime.exec.io.socket;

// Told of each packet taken from the link, by class name; nothing in the tree reads a count, so none is kept.
public final class PacketTracker {
    private static final PacketTracker INSTANCE = new PacketTracker();

    public static PacketTracker getInstance() {
        return INSTANCE;
    }

    public void track(String name) {
    }
}
