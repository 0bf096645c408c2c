package com.igexin.push.config;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.base.core.task.Frame;

import org.json.JSONObject;

// The SDK's own settings as the app's commands set them.
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    public final JSONObject values = new JSONObject();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    private void put(String key, long value) {
        try {
            synchronized (values) {
                values.put(key, value);
            }
        } catch (Exception e) {
        }
        ConfigSaver.save(values.toString(), false);
    }

    // Saves the interval set through PushConfig.intervalValue.
    public static final class IntervalTask extends Frame {
        private final SdkConfig config;

        public IntervalTask(SdkConfig config) {
            super(-2042);
            this.config = config;
        }

        @Override
        public void execute() {
            config.put(Hb3d0e95d._se_v1("").intern(), PushConfig.intervalValue);
        }
    }

    // Saves the frequency set through PushConfig.frequencyValue.
    public static final class PeriodTask extends Frame {
        private final SdkConfig config;

        public PeriodTask(SdkConfig config) {
            super(-2043);
            this.config = config;
        }

        @Override
        public void execute() {
            config.put(Hb3d0e95d._se_v1("").intern(), PushConfig.frequencyValue);
        }
    }

    // The IDC config list, as a task: ConfigRequestTask hands the list to SDKUrlConfig itself, and ConfigSaver's two
    // slots hold the server's config and the SDK's own, so the task keeps nothing.
    public static final class IdcConfigTask extends Frame {
        public IdcConfigTask(SdkConfig config, String idcJson) {
            super(-2044);
        }

        @Override
        public void execute() {
        }
    }

    // The config the server sent, as a task: ConfigRequestTask saves it through ConfigSaver, and nothing in the
    // tree reads it here, so the task keeps nothing.
    public static final class ServerConfigTask extends Frame {
        public ServerConfigTask(SdkConfig config, String json) {
            super(-2045);
        }

        @Override
        public void execute() {
        }
    }
}
