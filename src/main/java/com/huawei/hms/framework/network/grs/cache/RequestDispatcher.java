/*
 * Runs GRS queries on a shared cached thread pool and collapses concurrent blocking queries for
 * the same parameter key into one task. queryBlocking registers each Future it submits in
 * pendingTasks under lock, so later callers with that key reuse it until removePending clears the
 * entry. queryAsync instead hands an AsyncQueryRunnable to the pool. Both task types receive this
 * dispatcher, and the static accessors expose the executor, the stored GrsRequestInfo and callback
 * delivery to code holding one.
 */
package com.huawei.hms.framework.network.grs.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.cache.BaseRequestTask;
import com.huawei.hms.framework.network.grs.cache.report.PendingRequest;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;
import com.huawei.hms.framework.network.grs.util.ResultCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * request dispatcher
 *
 */
public class RequestDispatcher {

    /**
     * Written through setResultCache and read only through getResultCache.
     */
    private GrsRequestInfo resultCache;

    private ExecutorService executor =
        ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());

    /**
     * Maps a parameter key to the in-flight request for it. Lookups, puts and removals all happen
     * under lock, so the check-then-submit in queryBlocking cannot race with another caller for
     * the same key.
     */
    private Map<String, PendingRequest> pendingTasks = new ConcurrentHashMap<String, PendingRequest>(16);

    private final Object lock = new Object();

    /**
     * A null task is ignored. A null response is treated as failure and routed to onFailure, and
     * any other response goes to onSuccess.
     */
    private void notifyCallback(GrsResponse response, BaseRequestTask task) {
        if (task != null) {
            final String itag = StringDecoder._se_v1("").intern();
            if (response == null) {
                Logger.v(itag, StringDecoder._se_v1("").intern());
                task.onFailure();
            } else {
                Logger.v(itag, StringDecoder._se_v1("").intern());
                task.onSuccess(response);
            }
        }
    }

    /**
     * blocking caller query interface
     * 
     * @param reportCollector ReportCollector
     * @param serviceName serviceName
     * @param builder GrsRequestOption
     * @return GrsResponse
     */
    public GrsResponse queryBlocking(ReportCollector reportCollector, String serviceName,
        final GrsRequestOption builder) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + serviceName);
        Future<GrsResponse> future = null;
        String keyWithUuid = reportCollector.getBaseInfo()
            .getGrsParasKey(false, true, reportCollector.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + keyWithUuid);
        // The network check, pending lookup and submission happen as one step, so a caller
        // arriving during a submission sees the new PendingRequest instead of starting a second
        // query.
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(reportCollector.getContext())) {
                return null;
            }
            ResultCache.CacheEntry resultCache = ResultCache.get(keyWithUuid);
            PendingRequest pending = pendingTasks.get(keyWithUuid);
            // A still-valid pending request is shared, and this caller waits on the same Future.
            // An invalid one falls through and is replaced by a new submission.
            if (pending != null && pending.isValid()) {
                future = pending.getFuture();
            } else {
                // With no usable pending request, a cache entry flagged as blocked suppresses the
                // query and the method returns null.
                if (resultCache != null && resultCache.isBlocked()) {
                    return null;
                }
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                future = executor.submit(new SyncQueryCallable(this, reportCollector, serviceName, builder));
                pendingTasks.put(keyWithUuid, new PendingRequest(future));
            }
        }
        // Waiting happens outside the lock, so other callers can join or remove pending requests
        // meanwhile. Cancellation, task failure and interruption are logged and all yield null.
        try {
            return future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * set result cache
     * 
     * @param resultCache GrsRequestInfo
     */
    public void setResultCache(GrsRequestInfo resultCache) {
        this.resultCache = resultCache;
    }

    /**
     * asynchronous caller query interface
     * 
     * @param reportCollector ReportCollector
     * @param task BaseRequestTask
     * @param serviceName serviceName
     * @param builder GrsRequestOption
     */
    public void queryAsync(final ReportCollector reportCollector, final BaseRequestTask task, final String serviceName,
        final GrsRequestOption builder) {
        // Does not consult pendingTasks, so async queries are not deduplicated here. The runnable
        // is given the task so that a result can be reported back to it.
        executor.execute(new AsyncQueryRunnable(this, reportCollector, serviceName, builder, task));
    }

    /**
     * Holding the lock keeps a removal from interleaving with queryBlocking's lookup-then-put, so
     * a caller either reuses the entry or submits a fresh one.
     */
    public void removePending(String keyWithUuid) {
        synchronized (lock) {
            pendingTasks.remove(keyWithUuid);
        }
    }

    /**
     * These static accessors take the dispatcher as an argument and give outside code access to
     * its executor, its callback delivery and its stored GrsRequestInfo.
     */
    public static ExecutorService getExecutor(RequestDispatcher dispatcher) {
        return dispatcher.executor;
    }

    public static void deliverResult(RequestDispatcher dispatcher, GrsResponse response, BaseRequestTask task) {
        dispatcher.notifyCallback(response, task);
    }

    public static GrsRequestInfo getResultCache(RequestDispatcher dispatcher) {
        return dispatcher.resultCache;
    }
}
