// Stand-in for the HMS analytics service (a statistics service, not rebuilt): reporting is on,
// and each event is written to the log (tag "HianalyticsHelper") instead of being sent.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HianalyticsReport");
        t.setDaemon(true);
        return t;
    });

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        Log.i("HianalyticsHelper", eventId + " " + new JSONObject(data));
    }
}
