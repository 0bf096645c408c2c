/*
 * Turns GRS responses into analytics records. toReportData flattens one response into an ordered
 * key/value map. For a failed attempt it takes the error code and type from the exception,
 * otherwise the HTTP and error codes, and then adds the route's host and the stored times. report
 * hands a batch of responses to a background HianalyticsReportTask.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import apkmanager.stringen.v1.SoLoaderManager;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.HianalyticsReportTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class HianalyticsReporter {
    public static LinkedHashMap toReportData(GrsResponse response) {
        return buildReportData(response);
    }

    public static void report(
            ArrayList<GrsResponse> response, long startTime, JSONArray servicesArray, Context mContext) {
        // A null context, or a null or empty list, reports nothing.
        if (mContext == null || response == null || response.size() <= 0) {
            return;
        }
        // Reporting runs on the analytics executor and only when it is enabled
        if (HianalyticsHelper.getInstance().isEnableReportNoSeed(mContext)) {
            HianalyticsHelper.getInstance().getReportExecutor().submit(new HianalyticsReportTask(startTime, mContext, response, servicesArray));
        }
    }

    private static LinkedHashMap<String, String> buildReportData(final GrsResponse response) {
        LinkedHashMapPack reportPack = new LinkedHashMapPack();

        final Exception ex = response.getException();
        String reportKey = SoLoaderManager._se_v1("").intern();

        String codeKey = SoLoaderManager._se_v1("").intern();

        // A failed attempt is described by its exception: the code derived from it, its simple
        // class name, and its message passed through StringUtils.anonymizeMessage.
        if (ex != null) {
            reportPack.put(codeKey, ExceptionCode.getErrorCodeFromException(ex));
            reportPack.put(reportKey, ex.getClass().getSimpleName());
            String errorTxt = StringUtils.anonymizeMessage(ex.getMessage());
            String erroTxtKey = SoLoaderManager._se_v1("").intern();

            reportPack.put(erroTxtKey, errorTxt);
        } else {
            reportPack.put(codeKey, response.getHttpCode());
            reportPack.put(reportKey, response.getErrorCode());
        }

        String host = SoLoaderManager._se_v1("").intern();
        // A route that doesn't parse as a URL only logs a warning, and the record then has no host
        // entry.
        try {
            reportPack.put(host, new URL(response.getRoute()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(SoLoaderManager._se_v1("").intern(), SoLoaderManager._se_v1("").intern(), e);
        }

        // For requests made by GrsPostRequest, lastUpdate holds the start and ttl the end
        // wall-clock time in milliseconds, so their difference is the wall time of the attempt:
        // 1000 and 1250 give 250 ms.
        long lastUpdate = response.getLastUpdate();
        String lastUpdTime = SoLoaderManager._se_v1("").intern();
        reportPack.put(lastUpdTime, lastUpdate);

        long ts = response.getTtl();
        String ttlTime = SoLoaderManager._se_v1("").intern();
        reportPack.put(ttlTime, ts);

        reportPack.put("", response.getTimestamp());
        return reportPack.getAll();
    }
}
