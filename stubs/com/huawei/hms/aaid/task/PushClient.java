// Stand-in for the HMS push library's client of the HMS Core service (a device service, not rebuilt):
// holds the app context that push tasks report with.
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
