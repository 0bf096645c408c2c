/*
 * Base for providers of the update server URL. getUrl asks GrsClient for the service's address in
 * the current service country. It falls back to the subclass's getDefaultUrl when the country is
 * empty, the lookup throws or it returns nothing. refreshUrl uses UrlFetchPolicy and a one-day
 * per-country cache to decide whether to fetch the URL for getCountry's country. If so, it runs a
 * UrlFetchTask and waits at most a second for it.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.cache.CacheManager;
import com.huawei.updatesdk.support.url.UrlFetchTask;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerUrlProvider {

    public abstract String getServiceName();

    public abstract String getDefaultUrl(Context context);

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onUrlChanged(String url) {

    }

    public abstract void onUrlsLoaded(List<String> urls);

    public abstract String getCountry();

    /**
     * A subclass returning true makes UrlFetchPolicy refuse, so refreshUrl never fetches for it.
     */
    public boolean isAsset() {
        return false;
    }

    public String getUrl(Context context) {
        // getUrl uses OtaUpdateManager's country, while refreshUrl uses the subclass's getCountry.
        String country = OtaUpdateManager.getInstance().getServiceCountry();

        if (TextUtils.isEmpty(country)) {
            UpdateLog.logInfo(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
            return getDefaultUrl(context);
        }

        return getGrsUrl(context, country);
    }

    private String getGrsUrl(Context context, String country) {
        String tag = Hb3d0e95d._se_v1("").intern();
        String url = null;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            String appName = getServiceName();
            url = grsClient.synGetGrsUrl(appName, Hb3d0e95d._se_v1("").intern());
        } catch (Throwable t) {
            final String errMsg = Hb3d0e95d._se_v1("").intern() + t.toString();
            UpdateLog.logWarning(tag, errMsg);
        }

        if (TextUtils.isEmpty(url)) {
            UpdateLog.logInfo(tag, Hb3d0e95d._se_v1("").intern());
            return getDefaultUrl(context);
        } else {
            // Only the part before the first dot is logged.
            UpdateLog.logInfo(tag, Hb3d0e95d._se_v1("").intern() + truncateUrl(url));
        }

        return url;
    }

    public void refreshUrl() {
        Context context = ContextHolder.getInstance().getContext();
        String country = getCountry();

        if (!needsFetch(context, country)) {
            return;
        }

        String sUrl = String.format(Locale.ROOT, Hb3d0e95d._se_v1("").intern(), country);
        AsyncTask<Void, Void, String> outerTask = new UrlFetchTask(sUrl, country);
        outerTask.executeOnExecutor(Executors.newSingleThreadExecutor());
        final String tag = Hb3d0e95d._se_v1("").intern();
        try {
            // get blocks the calling thread for up to 1000 ms. A timeout or failure is only
            // logged; get does not cancel the task, which keeps running on its executor.
            outerTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception exp) {
            final String errMsg = Hb3d0e95d._se_v1("").intern() + exp.toString();
            UpdateLog.logError(tag, errMsg);
        }
    }

    private String truncateUrl(String url) {
        if (url == null) {
            return null;
        }

        try {
            int pos = url.indexOf('.');
            return url.substring(0, pos);
        } catch (Exception exp) {
            final String errMsg = exp.toString();
            UpdateLog.logError(Hb3d0e95d._se_v1("").intern(), errMsg);
        }
        return null;
    }

    private boolean needsFetch(Context context, String country) {
        if (!com.huawei.updatesdk.b.h.UrlFetchPolicy.shouldFetch(context, country, isAsset())) {
            return false;
        } else {
            // Math.abs makes a stored time up to a day ahead of the clock count as fresh too.
            // Example: a fetch 2 hours ago reuses the cached URL and returns false, while one 25
            // hours ago lets the fetch go ahead.
            final long lastTime = CacheManager.getInstance().getTimestamp(country);
            final long curTime = System.currentTimeMillis();

            // 一天内已获取过地址时使用缓存的地址
            if (Math.abs(curTime - lastTime) < TimeUnit.DAYS.toMillis(1)) {
                String url = CacheManager.getInstance().getValue(country);
                OtaUpdateManager.getInstance().setContentUrl(url);
                return false;
            }
        }
        return true;
    }
}
