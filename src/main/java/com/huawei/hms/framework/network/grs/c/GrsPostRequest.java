/*
 * Sends one POST attempt to a GRS url and turns the outcome into a GrsResponse. call() opens the
 * HTTPS connection through HttpsConnector and writes, as the body, the string stored in the
 * request option under a fixed key. It reads the reply body only on HTTP 200, then builds a
 * response from the status, headers, body and elapsed time, or from the IOException. It then
 * stamps the route, attempt index and start and end wall-clock times, and hands the response to
 * the observer, if any, before returning it.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.SoLoaderManager;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.GrsResultObserver;
import com.huawei.hms.framework.network.grs.util.connection.HttpsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * A Callable, so the attempt can be run on an executor; its fields come from GrsRequest, which
 * creates this class only when an option is present.
 */
public class GrsPostRequest extends GrsRequest implements Callable<GrsResponse> {
    private static final String TAG = "";

    public GrsPostRequest(String url, int retryCount, GrsResultObserver resultObs,
                           Context context, String appConfigName, GrsBaseInfo grsBaseInfo,
                           GrsRequestOption requestOption) {
        super(url, retryCount, resultObs, context, appConfigName, grsBaseInfo, requestOption);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, SoLoaderManager._se_v1("").intern());
        OutputStream os = null;
        HttpsURLConnection conn = null;
        GrsResponse response;
        long startElapsedTime = 0L;
        long startInMills = 0L;
        long endInMills;
        try {
            // The duration is measured on the monotonic clock, so a change of the wall clock
            // during the request doesn't skew it; the wall-clock reading is kept separately for
            // the response.
            startElapsedTime = SystemClock.elapsedRealtime();
            startInMills = System.currentTimeMillis();
            conn = HttpsConnector.openConnection(getUrl(), getContext(), getServiceName());
            // With no connection there is no response at all: null is returned and the observer is
            // not told.
            if (conn == null) {
                Logger.w(TAG, SoLoaderManager._se_v1("").intern());
                return null;
            }
            conn.setRequestProperty(SoLoaderManager._se_v1("").intern(), SoLoaderManager._se_v1("").intern());
            conn.setRequestMethod(SoLoaderManager._se_v1("").intern());
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.connect();
            os = conn.getOutputStream();
            String params = getOption().getString(SoLoaderManager._se_v1("").intern(), "");
            os.write(params.getBytes(SoLoaderManager._se_v1("").intern()));
            // The body must be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the reply.
            os.close();
            int statusCode = conn.getResponseCode();
            byte[] data = null;
            InputStream is = null;
            // Bodies of other statuses are not read, so a 404, say, yields a response with an
            // empty byte array rather than null data.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    is = conn.getInputStream();
                    data = IoUtils.toByteArray(is);
                } finally {
                    IoUtils.closeSecure(is);
                }
            }
            Map<String, List<String>> headerFieldMap = conn.getHeaderFields();
            conn.disconnect();
            long endElapsedTime = SystemClock.elapsedRealtime();
            endInMills = System.currentTimeMillis();
            response =
                new GrsResponse(statusCode, headerFieldMap, data != null ? data : new byte[0],
                    endElapsedTime - startElapsedTime);
        } catch (IOException ex) {
            long endElapsedTime = SystemClock.elapsedRealtime();
            endInMills = System.currentTimeMillis();
            Logger.w(TAG, SoLoaderManager._se_v1("").intern(), ex);
            response = new GrsResponse(ex, endElapsedTime - startElapsedTime);
        }
        response.setRoute(getUrl());
        response.setRetryCount(getIndex());
        // Wall-clock times at which the request started and finished
        response.setLastUpdate(startInMills);
        response.setTtl(endInMills);
        if (getObserver() != null) {
            getObserver().onResultReceived(response);
        }
        return response;
    }
}
