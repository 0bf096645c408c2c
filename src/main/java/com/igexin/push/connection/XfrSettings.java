package com.igexin.push.connection;

// Timing of the server address probes, the channel modes, and a probe's result.
public final class XfrSettings {
    // how long a probed list stays valid, and how often it is checked
    public static long cacheValidity = 7_200_000L;
    public static long checkInterval = 3_600_000L;
    public static long updateInterval = 7_200_000L;

    private XfrSettings() {
    }

    public static final class XfrMode {
        // the proxy channel (Wi-Fi) is the main one; the direct channel is the actively probed one
        public static final int PROXY = 1;
        public static final int MAIN = PROXY;
        public static final int DIRECT = 2;
        public static final int ACTIVE = DIRECT;

        private XfrMode() {
        }
    }

    public enum XfrState {CONNECTED, FAILED}
}
