/*
 * Resolves a service address from cached data and falls back to a network query when the cached
 * address is empty or its stored expiry has passed. The cached string and its expiry are both read
 * through the request info's cache, and ServiceUrlParser pulls the address out using the same app
 * name and service key that are later passed to the query. Before querying, a ReportCollector for
 * this lookup is merged into the reports held in the request option. The caller's flag picks a
 * blocking query, whose reply replaces the address, or an async query, which leaves the cached
 * value as the result.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.ServiceUrlParser;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;
import com.huawei.hms.framework.network.grs.util.ExpiryChecker;

import org.json.JSONException;

public class GrsUrlResolver {

    private GrsBaseInfo grsBaseInfo;

    private Context context;

    private GrsRequestInfo grsRequestInfo;

    public GrsUrlResolver(Context context, GrsRequestInfo grsRequestInfo, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.grsRequestInfo = grsRequestInfo;

    }

    /**
     * Returns the cached address unless a refresh is needed; only the blocking path can change
     * what is returned.
     */
    public String resolveAddress(boolean isSync) {
        String appName = Hb3d0e95d._se_v1("").intern();
        String serviceKey = Hb3d0e95d._se_v1("").intern();
        String sp = grsRequestInfo.getCache().getString(Hb3d0e95d._se_v1("").intern(), "");
        String url = ServiceUrlParser.parseUrl(sp, appName, serviceKey);
        Logger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + url);
        String spExpire = grsRequestInfo.getCache().getString(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        // expire stays 0 when the stored value is empty, fails the pattern check or cannot be
        // parsed, and that 0 is still handed to ExpiryChecker.
        long expire=0;
        if (!TextUtils.isEmpty(spExpire)&&spExpire.matches(Hb3d0e95d._se_v1("").intern())) {
            try {
                expire = Long.parseLong(spExpire);
            } catch (NumberFormatException e) {
                Logger.w(Hb3d0e95d._se_v1("").intern(),
                        Hb3d0e95d._se_v1("").intern(), e);
            }
        }

        if (TextUtils.isEmpty(url) || ExpiryChecker.isExpired(expire)) {
            ReportCollector reportCollector = new ReportCollector(grsBaseInfo, context);
            reportCollector.add(appName);
            GrsRequestOption grsRequestOption = grsRequestInfo.getRequestOption();
            // Without a request option no reports are merged, and the null option is still passed
            // on to the query.
            if (grsRequestOption != null) {
                String attribute = Hb3d0e95d._se_v1("").intern();
                String holdReports = grsRequestOption.getString(attribute, "");
                // Merge the stored reports with this request's report before saving them back
                String mergedReports;
                try {
                    mergedReports = JsonArrayMerger.mergeJsonArrays(holdReports, reportCollector.toJson());
                } catch (JSONException e) {
                    Logger.w(Hb3d0e95d._se_v1("").intern(),
                            Hb3d0e95d._se_v1("").intern(), e);
                    mergedReports = null;
                }
                // A failed or empty merge leaves the previously stored reports as they were.
                if (!TextUtils.isEmpty(mergedReports)) {
                    grsRequestOption.putString(attribute, mergedReports);
                }
            }
            if (isSync) {
                GrsResponse grsResponse = grsRequestInfo.getRequestManager().queryBlocking(reportCollector, appName, grsRequestOption);
                // A null response keeps the cached address, which may be empty.
                if (grsResponse != null) {
                    url = ServiceUrlParser.parseUrl(grsResponse.getContent(), appName, serviceKey);
                }
                Logger.i(Hb3d0e95d._se_v1("").intern(),
                        Hb3d0e95d._se_v1("").intern() + url);
            } else {
                Logger.i(Hb3d0e95d._se_v1("").intern(),
                        Hb3d0e95d._se_v1("").intern());
                // The async query does not wait, so the returned address is the cached one,
                // possibly empty or expired.
                grsRequestInfo.getRequestManager().queryAsync(reportCollector, null, appName, grsRequestOption);
            }
        }
        return url;
    }

}
