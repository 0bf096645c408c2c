package com.igexin.push.config;

import com.igexin.base.core.task.Frame;

// The IDC config list, as a task: ConfigRequestTask hands the list to SDKUrlConfig itself, and ConfigSaver's two
// slots hold the server's config and the SDK's own, so the task keeps nothing.
public final class SdkConfig$7 extends Frame {
    public SdkConfig$7(SdkConfig config, String idcJson) {
        super(-2044);
    }

    @Override
    public void execute() {
    }
}
