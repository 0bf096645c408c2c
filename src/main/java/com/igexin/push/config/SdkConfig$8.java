package com.igexin.push.config;

import com.igexin.base.core.task.Frame;

// The config the server sent, as a task: ConfigRequestTask saves it through ConfigSaver, and nothing in the
// tree reads it here, so the task keeps nothing.
public final class SdkConfig$8 extends Frame {
    public SdkConfig$8(SdkConfig config, String json) {
        super(-2045);
    }

    @Override
    public void execute() {
    }
}
