package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.SoLoaderManager;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class i extends b_2 implements Callable<f> {
    private static final String i = "";

    public i(String url, int retryCount, a_2 resultObs, Context context, String appConfigName, GrsBaseInfo grsBaseInfo) {
        super(url, retryCount, resultObs, context, appConfigName, grsBaseInfo, null);
    }

    @Override
    public f call() {
        Logger.i(i, SoLoaderManager._se_v1("").intern());
        HttpsURLConnection conn = null;
        f response;
        long startElapsedTime = 0L;
        long startInMills = 0L;
        long endInMills;
        try {
            startElapsedTime = SystemClock.elapsedRealtime();
            startInMills = System.currentTimeMillis();
            conn = com.huawei.hms.framework.network.grs.d.a.a.a(c(), b(), e());


            if (conn == null) {
                Logger.w(i, SoLoaderManager._se_v1("").intern());
                return null;
            }
            conn.setRequestMethod(SoLoaderManager._se_v1("").intern());
            conn.connect();
            int statusCode = conn.getResponseCode();
            byte[] data = null;
            InputStream is = null;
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
                    new f(
                            statusCode,
                            headerFieldMap,
                            data != null ? data : new byte[0],
                            endElapsedTime - startElapsedTime);

        } catch (IOException ex) {
            long endElapsedTime = SystemClock.elapsedRealtime();
            endInMills = System.currentTimeMillis();
            Logger.w(i, SoLoaderManager._se_v1("").intern(), ex);
            response = new f(ex, endElapsedTime - startElapsedTime);
        }
        response.a(c());
        response.a(d());
        // Wall-clock times at which the request started and finished
        response.b(startInMills);
        response.a(endInMills);
        if (a() != null) {
            a().a(response);
        }

        return response;
    }
}
