package com.igexin.base.runtime.exec.io.socket;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Counts the packets taken from the link, by class name.
public final class PacketTracker {
    private static final PacketTracker INSTANCE = new PacketTracker();
    public final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    public static PacketTracker getInstance() {
        return INSTANCE;
    }

    public void track(String name) {
        counts.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
    }
}
