/*
 * synGetGrsUrl tries three sources in order. First it reads the cached GRS content under a key
 * built from the base info and the package name. Next it makes a blocking query to the GRS servers
 * when that cache gives no url or has expired. Last it asks the local config loader. The
 * constructor gets the shared request info for the context and sets up the local cache manager, so
 * both exist before any look-up.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.parser.GrsLocalCacheManager;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.util.ExpiryChecker;

/**
 * Looks up a service address: the cached GRS result while it is fresh, else a query to the GRS servers,
 * else the address from the local GRS config.
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    private final Context context;

    private final GrsBaseInfo baseInfo;

    private final GrsRequestInfo requestInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.requestInfo = GrsRequestInfo.getInstance(context);
        GrsLocalCacheManager.init(context, baseInfo);
    }

    /**
     * Blocking look-up of the url for the key of a service.
     *
     * @return the url, or null when none is known
     */
    public String synGetGrsUrl(String service, String key) {
        // Issue country left out, package included. For example, serCountry CN and appName a give
        // "serCountry=CN&appName=a&package=" followed by the context's package name. The same key,
        // plus a suffix, holds the expiry.
        String cacheKey = baseInfo.getGrsParasKey(false, true, context);
        String url = ServiceUrlParser.parseUrl(requestInfo.getCache().getString(cacheKey, ""), service, key);
        if (TextUtils.isEmpty(url) || isExpired(cacheKey)) {
            ReportCollector collector = new ReportCollector(baseInfo, context);
            collector.add(service);
            GrsResponse response = requestInfo.getRequestManager()
                    .queryBlocking(collector, service, requestInfo.getRequestOption());
            // An empty or failed remote answer keeps the cached url, even an expired one.
            String remote = response == null ? "" : ServiceUrlParser.parseUrl(response.getContent(), service, key);
            if (!TextUtils.isEmpty(remote)) {
                url = remote;
            }
        }
        // The url is still empty here only when neither the cache nor the server gave one.
        if (TextUtils.isEmpty(url)) {
            Logger.i(TAG, "no remote address for %s, trying the local config", service);
            url = GrsLocalCacheManager.getInstance(context.getPackageName(), baseInfo).getLocalLoader()
                    .getServiceUrl(context, requestInfo, baseInfo, service, key, true);
        }
        return url;
    }

    private boolean isExpired(String cacheKey) {
        // The expiry is stored as a decimal string beside the content, under the key plus
        // EXPIRE_SUFFIX. A missing entry passes null to ExpiryChecker, and text that is not a
        // number counts as expired.
        String expire = requestInfo.getCache().getString(cacheKey + GrsRequestInfo.EXPIRE_SUFFIX, "");
        try {
            return ExpiryChecker.isExpired(TextUtils.isEmpty(expire) ? null : Long.valueOf(expire));
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
