/*
 * Holds the one HTTP client the fetch classes share. Each request is logged and then checked for
 * network availability; with no network it fails with IllegalStateException before being sent,
 * which callers do not treat as a retryable IOException.
 */
package com.getui.gtc.fetch;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.logging.GtcLog;

import java.io.IOException;

public final class HttpHolder {
        /**
         * Created when the class loads; the field is public and not final.
         */
        public static GtHttpClient client = new GtHttpClient.Builder().addInterceptor(new LoggerInterceptor(GtcLog.Holder.getInstance().logger)).addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                    return chain.proceed(chain.request());
                }
                throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
            }
        }).build();
}
