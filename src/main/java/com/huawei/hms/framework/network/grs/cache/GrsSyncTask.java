package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.request.GrsRequestOption;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs a query handler's url attempts on the pool, so that the handler can bound them with its overall timeout.
 */
public class GrsSyncTask implements Callable<GrsResponse> {
    private final GrsQueryHandler handler;

    private final ExecutorService pool;

    private final String service;

    private final GrsRequestOption option;

    public GrsSyncTask(GrsQueryHandler handler, ExecutorService pool, String service, GrsRequestOption option) {
        this.handler = handler;
        this.pool = pool;
        this.service = service;
        this.option = option;
    }

    @Override
    public GrsResponse call() {
        return GrsQueryHandler.queryInstance(handler, pool, service, option);
    }
}
