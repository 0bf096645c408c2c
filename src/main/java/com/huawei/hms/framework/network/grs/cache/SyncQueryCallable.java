/*
 * Runs a fresh GrsQueryHandler for one service over the dispatcher's result cache and executor, as
 * a Callable whose future other callers can wait on.
 */
package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;

import java.util.concurrent.Callable;

/**
 * One dispatched GRS query: queries the servers, then frees the query's pending slot.
 */
public class SyncQueryCallable implements Callable<GrsResponse> {
    private final RequestDispatcher dispatcher;

    private final ReportCollector collector;

    private final String service;

    private final GrsRequestOption option;

    public SyncQueryCallable(RequestDispatcher dispatcher, ReportCollector collector, String service,
            GrsRequestOption option) {
        this.dispatcher = dispatcher;
        this.collector = collector;
        this.service = service;
        this.option = option;
    }

    @Override
    public GrsResponse call() {
        try {
            return new GrsQueryHandler(collector, RequestDispatcher.getResultCache(dispatcher))
                    .query(RequestDispatcher.getExecutor(dispatcher), service, option);
        } finally {
            dispatcher.removePending(
                    collector.getBaseInfo().getGrsParasKey(false, true, collector.getContext()));
        }
    }
}
