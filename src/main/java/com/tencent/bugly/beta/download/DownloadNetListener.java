package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;

/**
 * Watches the network for one download: on the network type that needs the user's consent
 * (mobile), a running download stops and the user is asked; back on Wi-Fi a stopped
 * download goes on.
 */
public final class DownloadNetListener {
    private final int askOnNetType;
    private final DownloadTask task;
    private final boolean allowed;
    private final NetNotifyDialog dialog;

    public DownloadNetListener(int askOnNetType, DownloadTask task, Boolean allowed, NetNotifyDialog dialog) {
        this.askOnNetType = askOnNetType;
        this.task = task;
        this.allowed = allowed != null && allowed;
        this.dialog = dialog;
    }

    public void onNetTypeChanged(int oldNetType, int newNetType) {
        if (oldNetType == newNetType) {
            return;
        }
        if (newNetType == 1 && this.task.getStatus() == 3) {
            this.task.download();
        } else if (newNetType == this.askOnNetType && !this.allowed && this.task.getStatus() == 2) {
            this.task.stop();
            UiManager.show(this.dialog, true, true, 0L);
        }
    }
}
