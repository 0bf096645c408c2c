package com.igexin.push.config;

import com.igexin.base.core.task.Frame;

// Takes in the config the server sent (ConfigSaver keeps it).
public final class SdkConfig$8 extends Frame {
    private final SdkConfig config;
    private final String json;

    public SdkConfig$8(SdkConfig config, String json) {
        super(-2045);
        this.config = config;
        this.json = json;
    }

    @Override
    public void execute() {
        config.serverConfig = json;
    }
}
