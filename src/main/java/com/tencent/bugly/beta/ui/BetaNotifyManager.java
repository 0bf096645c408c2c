package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.content.IntentFilter;

import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.GlobalState;

/**
 * The upgrade notification's state: its action, the download it controls and the upgrade
 * dialog it opens. init() registers BetaReceiver for network changes and that action.
 */
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();

    public String intentFilter;
    public DownloadTask task;
    public UpgradeDialog fragment;

    private BetaNotifyManager() {
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == GlobalState.instance.context) {
            return;
        }
        GlobalState.instance.context = app;
        this.intentFilter = app.getPackageName() + ".beta.NOTIFY";
        IntentFilter filter = new IntentFilter();
        filter.addAction(BetaReceiver.CONNECTIVITY_CHANGE);
        filter.addAction(this.intentFilter);
        app.registerReceiver(new BetaReceiver(), filter);
    }
}
