package com.getui.gtc.base.util;

import android.app.Application;
import android.content.Context;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    /** True when this process is the app's main process (process name equals package name). */
    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        return context != null && context.getPackageName().equals(Application.getProcessName());
    }
}
