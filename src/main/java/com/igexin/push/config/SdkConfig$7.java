package com.igexin.push.config;

import com.igexin.base.core.task.Frame;

// Saves the IDC config list the server sent.
public final class SdkConfig$7 extends Frame {
    private final String idcJson;

    public SdkConfig$7(SdkConfig config, String idcJson) {
        super(-2044);
        this.idcJson = idcJson;
    }

    @Override
    public void execute() {
        ConfigSaver.save(idcJson, false);
    }
}
