package com.igexin.push.transport;

import com.igexin.push.core.PushGlobals;

// The reconnect policy in force, and the clock that hands out its next delay.
public final class ReconnectBackoff {
    public volatile boolean active = true;
    public volatile RetryPolicy retryPolicy = new ReconnectDelayProvider();
    public static final ClockHolder clockHolder = new ClockHolder();

    public static final class Holder {
        private static final ReconnectBackoff INSTANCE = new ReconnectBackoff();

        private Holder() {
        }

        public static ReconnectBackoff getInstance() {
            return INSTANCE;
        }
    }

    public static final class Clock {
        // the delay before the next connect attempt
        public long now() {
            RetryPolicy policy = Holder.getInstance().retryPolicy;
            return policy == null ? 0 : policy.nextDelay();
        }
    }

    public static final class ClockState {
        public final Clock clock = new Clock();

        // the back-off starts again from its first step
        public void reset() {
            PushGlobals.reconnectDelay = 0;
        }
    }

    public static final class ClockHolder {
        private final ClockState state = new ClockState();

        public ClockState get() {
            return state;
        }
    }

    public static final class Connection {
        private static final Connection INSTANCE = new Connection();

        public static Connection getInstance() {
            return INSTANCE;
        }

        // the server answered a heartbeat: the link is good, the back-off starts over
        public void onHeartbeat() {
            clockHolder.get().reset();
        }
    }
}
