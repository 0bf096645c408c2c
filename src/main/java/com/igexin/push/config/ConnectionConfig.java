package com.igexin.push.config;

public final class ConnectionConfig {
    private ConnectionConfig() {
    }

    // Whether the link was online when the state was last saved.
    public static final class Options {
        private static final Options INSTANCE = new Options();
        public volatile boolean onlineFlag;

        public static Options getInstance() {
            return INSTANCE;
        }
    }
}
