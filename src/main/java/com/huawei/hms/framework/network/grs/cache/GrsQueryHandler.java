/*
 * Builds candidate GRS server URLs from a cached server config and queries them on an executor
 * until one returns a successful response. The constructor loads the config and fills two lists
 * side by side: per-app request URLs and common-path fallback URLs. queryWithFallback tries the
 * fallback list first and switches to the per-app list only on a 404 or 401. GrsRequest tasks get
 * this handler as their observer, and onResultReceived records each response, keeps the first
 * success, hands it to the listener and cancels the other pending futures.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.c.GrsRequest;
import com.huawei.hms.framework.network.grs.c.HianalyticsReporter;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;
import com.huawei.hms.framework.network.grs.parser.GrsLocalCacheManager;
import com.huawei.hms.framework.network.grs.cache.loader.CacheLoader;
import com.huawei.hms.framework.network.grs.report.GrsServerConfig;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.util.ResultCache;
import com.huawei.hms.framework.network.grs.local.model.GrsLocalModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * The processor for GRS query.
 * It represents all business behaviors involved when GRS is queried.
 */
public class GrsQueryHandler implements GrsResultObserver {
    private static final String logTag = "";

    private GrsBaseInfo baseInfo;

    private GrsServerConfig serviceConfig;

    /**
     * Futures for requests submitted in the current pass, in submission order; selectBestResult
     * waits on these and onResultReceived cancels them.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<>();

    /**
     * Every response passed to onResultReceived, successful or not, later copied into the
     * analytics report.
     */
    private ArrayList<GrsResponse> results = new ArrayList<>();

    private JSONArray reportJson = new JSONArray();

    /**
     * Filled in step with fallbackUrls: entry k of both lists comes from the same host URL.
     */
    private ArrayList<String> requestUrls = new ArrayList<>();

    private ArrayList<String> fallbackUrls = new ArrayList<>();

    /**
     * Per-URL wait in queryFirstSuccessful; after one second the loop moves on while the earlier
     * request keeps running.
     */
    private long timeoutSeconds = 1;

    /**
     * First successful response; once set, later responses are only recorded in results.
     */
    private GrsResponse bestResult;

    private Context appContext;

    private GrsRequestInfo listener;

    private ReportCollector requestParams;

    /**
     * URLs are built here, once per handler; if no config is cached, both lists stay empty and
     * serviceConfig stays null.
     */
    public GrsQueryHandler(ReportCollector requestParams, GrsRequestInfo listener) {
        this.requestParams = requestParams;
        this.baseInfo = this.requestParams.getBaseInfo();
        this.appContext = this.requestParams.getContext();
        this.listener = listener;
        buildRequestUrls();
    }

    public GrsServerConfig getServiceConfig() {
        return serviceConfig;
    }

    /**
     * Runs a GrsSyncTask on the pool and waits up to the config timeout, or 10 seconds when no
     * config is loaded; any exception, including a timeout, yields null.
     */
    public GrsResponse query(ExecutorService pool, String service, GrsRequestOption option) {
        if (requestUrls == null || fallbackUrls == null) {
            return null;
        }

        int totalTimeout = 10;
        if (getServiceConfig() != null) {
            totalTimeout = getServiceConfig().getTimeoutSeconds();
        }

        try {
            return pool.submit(new GrsSyncTask(this, pool, service, option)).get(totalTimeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
        } catch (ExecutionException e) {
            Logger.w(logTag, Hb3d0e95d._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(logTag, Hb3d0e95d._se_v1("").intern(), e);
        } catch (TimeoutException ex) {
            Logger.w(logTag, Hb3d0e95d._se_v1("").intern());
        } catch (Exception ex) {
            Logger.w(logTag, Hb3d0e95d._se_v1("").intern(), ex);
        }
        return null;
    }

    /**
     * Static entry point that runs the full fallback-then-per-app query on the given handler.
     */
    public static GrsResponse queryInstance(GrsQueryHandler handler, ExecutorService pool, String service, 
            GrsRequestOption option) {
        return handler.queryWithFallback(pool, service, option);
    }

    /**
     * Tries URLs one at a time. A success, cancellation or interrupt stops the loop, while a null
     * or failed response, execution error or timeout moves on. Example: with three URLs, the first
     * times out after 1 s and the second succeeds, so the loop breaks, the third is never
     * submitted and selectBestResult returns the success at once.
     */
    private GrsResponse queryFirstSuccessful(ExecutorService pool, ArrayList<String> urls, String service,
            GrsRequestOption option) {
        GrsResponse result = null;
        for (int i = 0; i < urls.size(); i++) {
            // Make sure not to request with the "" url.
            String url = urls.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Whether to stop trying the remaining urls.
            boolean stopQuery = true;
            Future<GrsResponse> future = pool.submit(
                new GrsRequest(url, i, this, appContext, service, baseInfo, option)
                    .getRequestCallable());
            futures.add(future);
            try {
                // When get throws, result keeps the value from the previous URL, so after the loop
                // it holds the last response actually obtained.
                result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                if (result != null && result.isSuccessful()) {
                    Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
                } else {
                    stopQuery = false;
                }
            } catch (CancellationException e) {
                Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern(),
                        e);
                stopQuery = false;
            } catch (InterruptedException e) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern(),
                        e);
            } catch (TimeoutException ex) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern());
                stopQuery = false;
            }

            if (stopQuery) {
                Logger.v(logTag, Hb3d0e95d._se_v1("").intern());
                break;
            }
        }
        return selectBestResult(result);
    }

    /**
     * Waits on each stored future in order, up to 40 s each, and stops once it holds a success.
     * This picks up answers from requests that timed out in the first loop but finished later. A
     * future that times out here is cancelled, and the last result obtained, possibly null or
     * unsuccessful, is returned.
     */
    private GrsResponse selectBestResult(GrsResponse result) {
        int futureSize = futures.size();
        for (int i = 0; i < futureSize; i++) {
            if (result != null && result.isSuccessful()) {
                break;
            }

            try {
                result = futures.get(i).get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern(), e);
            } catch (TimeoutException ex) {
                Logger.w(logTag, Hb3d0e95d._se_v1("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }

        return result;
    }

    /**
     * Elapsed time uses elapsedRealtime, so changes to the wall clock do not affect the reported
     * cost. A null result counts as httpCode 0, so it never triggers the per-app retry.
     */
    private GrsResponse queryWithFallback(ExecutorService pool, String service, 
            GrsRequestOption option) {
        long start = SystemClock.elapsedRealtime();
        GrsResponse result;
        int httpCode;
        result = queryFirstSuccessful(pool, fallbackUrls, service, option);
        httpCode = (result == null) ? 0 : result.getHttpCode();

        Logger.v(logTag, Hb3d0e95d._se_v1("").intern(), httpCode);
        // If fail, fallback to the url with the app name.
        if (httpCode == 404 || httpCode == 401) {
            // If the app name is empty, we can't make requestUrls, and the next
            // request will also be invalid. Return null result.
            if (TextUtils.isEmpty(getCachedAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
                return null;
            } else {
                // Cleared so the second pass's selectBestResult waits only on per-app requests,
                // not on first-pass futures.
                futures.clear();
                Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
                result = queryFirstSuccessful(pool, requestUrls, service, option);
            }
        }

        long end = SystemClock.elapsedRealtime();
        long cost = end - start;
        // Report the collected results and the time spent.
        HianalyticsReporter.report(new ArrayList<>(results), 
                cost, reportJson, appContext);
        return result;
    }

    /**
     * Each accepted host yields two URLs. The request URL is host plus appPathFormat filled with
     * the app name, then a separator and the query parameters. The fallback URL is host plus
     * commonPath, then the separator and parameters. Hosts failing the prefix check are skipped in
     * both lists.
     */
    private void buildRequestUrls() {
        GrsServerConfig cache = CacheLoader.loadCache(appContext);
        if (cache == null) {
            Logger.w(logTag, Hb3d0e95d._se_v1("").intern());
            return;
        } else {
            setServiceConfig(cache);
        }

        List<String> hostUrls = cache.getHostUrls();
        if (hostUrls == null || hostUrls.size() <= 0) {
            Logger.v(logTag, Hb3d0e95d._se_v1("").intern());
            return;
        }

        // More than ten hosts throws, and since this runs from the constructor the handler is
        // never created.
        if (hostUrls.size() > 10) {
            throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
        }

        String parasTailFormat = cache.getAppPathFormat();
        String fallback = cache.getCommonPath();

        if (hostUrls.size() > 0) {
            for (String url : hostUrls) {
                if (!url.startsWith(Hb3d0e95d._se_v1("").intern())) {
                    Logger.w(logTag, Hb3d0e95d._se_v1("").intern());
                    continue;
                }

                StringBuilder requestUrl = new StringBuilder();
                requestUrl.append(url);
                // Locale.ROOT keeps the formatted path independent of the device locale; the
                // cached app name is preferred and the base info name is used only when it is
                // empty.
                requestUrl.append(String.format(Locale.ROOT, parasTailFormat,
                        TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName()
                                : getCachedAppName()));
                String grsParasUrl = baseInfo.getGrsReqParamJoint(false,
                        false, Hb3d0e95d._se_v1("").intern(), this.appContext);
                String separator = Hb3d0e95d._se_v1("").intern();
                // The separator is added only when there are parameters, so a URL never ends with
                // a dangling separator.
                if (!TextUtils.isEmpty(grsParasUrl)) {
                    requestUrl.append(separator);
                    requestUrl.append(grsParasUrl);
                }
                String urlStr = requestUrl.toString();
                requestUrls.add(urlStr);

                StringBuilder fallbackUrl = new StringBuilder();
                fallbackUrl.append(url);
                fallbackUrl.append(fallback);
                // The fallback parameters use the cached app name alone, even when it is empty.
                String paramsUrl = baseInfo.getGrsReqParamJoint(false,
                        false, getCachedAppName(), appContext);
                if (!TextUtils.isEmpty(paramsUrl)) {
                    fallbackUrl.append(separator);
                    fallbackUrl.append(paramsUrl);
                }
                fallbackUrls.add(fallbackUrl.toString());
            }
        }

        Logger.v(logTag, Hb3d0e95d._se_v1("").intern(), requestUrls,
                fallbackUrls);
    }

    /**
     * Returns the name from the local cached model, or an empty string when the manager or the
     * model is absent; each call looks the manager up again.
     */
    private String getCachedAppName() {
        String appName = "";
        GrsLocalCacheManager instance = GrsLocalCacheManager
                .getInstance(appContext.getPackageName(), baseInfo);
        GrsLocalModel localModel = null;
        if (instance != null) {
            localModel = instance.getLocalModel();
        }

        if (localModel != null) {
            appName = localModel.getName();
            Logger.v(logTag, Hb3d0e95d._se_v1("").intern(), appName);
        }

        return appName;
    }

    /**
     * Synchronized because request tasks on pool threads can call this at the same time. A
     * service-unavailable response stores a cache entry keyed by the request parameters with its
     * interval and the current time. A first success is stored, sent to the listener and used to
     * cancel every other pending request.
     */
    @Override
    public synchronized void onResultReceived(GrsResponse result) {
        results.add(result);
        if (bestResult != null && bestResult.isSuccessful()) {
            Logger.v(logTag, Hb3d0e95d._se_v1("").intern());
            return;
        }

        if (result.isServiceUnavailable()) {
            Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
            ResultCache.put(baseInfo.getGrsParasKey(false, true,
                    appContext), new ResultCache.CacheEntry(result.getInterval(),
                    SystemClock.elapsedRealtime()));
            return;
        } else if (!result.isSuccessful()) {
            Logger.v(logTag, Hb3d0e95d._se_v1("").intern());
            return;
        }

        bestResult = result;
        listener.onResponse(baseInfo, result, appContext, requestParams);
        // The future at index i is skipped when either URL at that index equals the result's
        // route, so the request that produced the result is not cancelled.
        for (int i = 0; i < futures.size(); i++) {
            if (requestUrls.get(i).equals(result.getRoute())
                    || fallbackUrls.get(i).equals(result.getRoute())) {
                continue;
            }

            if (!futures.get(i).isCancelled()) {
                Logger.i(logTag, Hb3d0e95d._se_v1("").intern());
                futures.get(i).cancel(true);
            }
        }
    }

    public void setServiceConfig(GrsServerConfig newServiceConfig) {
        this.serviceConfig = newServiceConfig;
    }
}
