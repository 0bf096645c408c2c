/*
 * Carries a query's dispatcher, collector, service, option and callback into a Runnable, so that
 * the blocking query runs off the caller's thread.
 */
package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;

/**
 * An asynchronous GRS query: runs the blocking query and hands its result to the caller's task.
 */
public class AsyncQueryRunnable implements Runnable {
    private final RequestDispatcher dispatcher;

    private final ReportCollector collector;

    private final String service;

    private final GrsRequestOption option;

    private final BaseRequestTask task;

    public AsyncQueryRunnable(RequestDispatcher dispatcher, ReportCollector collector, String service,
            GrsRequestOption option, BaseRequestTask task) {
        this.dispatcher = dispatcher;
        this.collector = collector;
        this.service = service;
        this.option = option;
        this.task = task;
    }

    @Override
    public void run() {
        // The query blocks on this worker thread; its result, whatever it is, is passed together
        // with the caller's task to RequestDispatcher.deliverResult.
        RequestDispatcher.deliverResult(dispatcher, dispatcher.queryBlocking(collector, service, option), task);
    }
}
