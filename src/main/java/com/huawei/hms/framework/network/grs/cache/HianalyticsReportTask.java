/*
 * Builds one analytics event from a batch of GRS responses and sends it through HianalyticsHelper
 * when run. The event carries the timestamp, the current network type and the report data of one
 * chosen response. Every remaining response is appended to the supplied reports array, which is
 * attached as a JSON string when it is non-empty. The task changes the responses list and reports
 * array it was given, so callers see both altered after run.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.c.b.GrsHianalyticsData;
import com.huawei.hms.framework.network.grs.c.HianalyticsReporter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HianalyticsReportTask implements Runnable {

    public final long timestamp;

    public final Context context;

    /**
     * Raw list whose elements must all be GrsResponse, or run throws ClassCastException at the
     * casts.
     */
    public final ArrayList responses;

    /**
     * May already hold entries; run appends to it, and everything present ends up in the event.
     */
    public final JSONArray reports;


    public HianalyticsReportTask(long timestamp, Context context, ArrayList responses, JSONArray reports) {
        this.timestamp = timestamp;
        this.context = context;
        this.responses = responses;
        this.reports = reports;
    }

    @Override
    public void run() {
        HianalyticsBaseData data = new GrsHianalyticsData();
        data.put(Hb3d0e95d._se_v1("").intern(), timestamp);
        long networkType = NetworkUtil.getNetworkType(context);
        data.put(Hb3d0e95d._se_v1("").intern(), networkType);
        // report the first successful response, else the last one; the rest go into the list
        boolean hasSuccess = false;
        Iterator iterator = responses.iterator();
        while (iterator.hasNext()) {
            GrsResponse response = (GrsResponse) iterator.next();
            if (response.isSuccessful()) {
                data.put(HianalyticsReporter.toReportData(response));
                iterator.remove();
                hasSuccess = true;
                break;
            }
        }

        // With no successful response, the last one becomes the main entry; e.g. three failures
        // put the third in the event and the first two in reports.
        if (!hasSuccess && responses.size() > 0) {
            GrsResponse response = (GrsResponse) responses.get(responses.size() - 1);
            data.put(HianalyticsReporter.toReportData(response));
            responses.remove(response);
        }
        if (responses.size() > 0) {
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                GrsResponse response = (GrsResponse) it.next();
                JSONObject eachReport = new JSONObject(HianalyticsReporter.toReportData(response));
                reports.put(eachReport);
            }
        }
        // Can also be true when reports arrived non-empty and responses held only the chosen
        // entry.
        if (reports.length() > 0) {
            String reportStr = reports.toString();
            data.put(Hb3d0e95d._se_v1("").intern(), reportStr);
        }
        Logger.d(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), new JSONObject(data.get()));
        HianalyticsHelper.getInstance().onEvent(data.get(), Hb3d0e95d._se_v1("").intern());
    }
}
