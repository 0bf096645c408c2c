package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.RequestDispatcher;
import com.huawei.hms.framework.network.grs.report.ReportCollector;

/**
 * Keeps the GRS results of one app: the cached content and its expiry per query key, the pending
 * report data sent with a query, and the dispatcher that runs the queries.
 */
public class GrsRequestInfo {
    public static final String EXPIRE_SUFFIX = "_time";

    private static GrsRequestInfo instance;

    private final GrsRequestOption cache;

    private final GrsRequestOption requestOption;

    private final RequestDispatcher requestManager = new RequestDispatcher();

    private GrsRequestInfo(Context context) {
        cache = new GrsRequestOption(context, "grs_result_cache");
        requestOption = new GrsRequestOption(context, "grs_request_option");
        requestManager.setResultCache(this);
    }

    public static synchronized GrsRequestInfo getInstance(Context context) {
        if (instance == null) {
            instance = new GrsRequestInfo(context.getApplicationContext());
        }
        return instance;
    }

    public GrsRequestOption getCache() {
        return cache;
    }

    public GrsRequestOption getRequestOption() {
        return requestOption;
    }

    public RequestDispatcher getRequestManager() {
        return requestManager;
    }

    /** Stores a successful result's content and expiry time under the query's key. */
    public void onResponse(GrsBaseInfo baseInfo, GrsResponse response, Context context, ReportCollector collector) {
        String key = baseInfo.getGrsParasKey(false, true, context);
        cache.putString(key, response.getContent());
        cache.putString(key + EXPIRE_SUFFIX, response.getExpireDate());
    }
}
