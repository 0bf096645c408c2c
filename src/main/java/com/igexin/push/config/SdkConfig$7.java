package com.igexin.push.config;

import com.igexin.base.core.task.Frame;

// Takes in and saves the IDC config list the server sent.
public final class SdkConfig$7 extends Frame {
    private final SdkConfig config;
    private final String idcJson;

    public SdkConfig$7(SdkConfig config, String idcJson) {
        super(-2044);
        this.config = config;
        this.idcJson = idcJson;
    }

    @Override
    public void execute() {
        config.idcConfig = idcJson;
        ConfigSaver.save(idcJson, false);
    }
}
