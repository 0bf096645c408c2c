package com.igexin.base.core.task;

import com.igexin.base.core.task.api.EncodedPacket;

import java.util.concurrent.ConcurrentLinkedQueue;

// Events and failed tasks waiting for their handlers.
public final class EventQueue {
    private final ConcurrentLinkedQueue<EncodedPacket> events = new ConcurrentLinkedQueue<>();

    public boolean offer(EncodedPacket packet) {
        return events.offer(packet);
    }

    public EncodedPacket poll() {
        return events.poll();
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    // A reset drops the events queued before it.
    public void onResetEvent() {
        events.clear();
    }

    // a control packet was handled: nothing in the tree keeps count of them
    public void onControlEvent() {
    }
}
