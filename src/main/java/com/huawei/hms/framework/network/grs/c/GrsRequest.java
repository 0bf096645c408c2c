/*
 * Holds the fixed settings of one GRS request attempt and picks the HTTP method for it. The fields
 * are set once in the constructor and read by subclasses through the getters. getRequestCallable
 * is the entry point: it returns the attempt to submit to an executor.
 */
package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.GrsResultObserver;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;

import java.util.concurrent.Callable;

/**
 * One GRS request to one url: a GET (GrsGetRequest), or a POST of the request option's report data
 * (GrsPostRequest) when there is an option.
 */
public class GrsRequest {
    private final String url;

    /**
     * Attempt number of this url, which GrsPostRequest stores as the response's retry count.
     */
    private final int index;

    private final GrsResultObserver observer;

    private final Context context;

    private final String serviceName;

    private final GrsBaseInfo baseInfo;

    private final GrsRequestOption option;

    public GrsRequest(String url, int index, GrsResultObserver observer, Context context, String serviceName,
            GrsBaseInfo baseInfo, GrsRequestOption option) {
        this.url = url;
        this.index = index;
        this.observer = observer;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.option = option;
    }

    /**
     * A null option yields a GET; otherwise a POST, which reads its body from this option, so the
     * POST path needs the option to be non-null.
     */
    public Callable<GrsResponse> getRequestCallable() {
        return option == null ? new GrsGetRequest(url, index, observer, context, serviceName, baseInfo)
                : new GrsPostRequest(url, index, observer, context, serviceName, baseInfo, option);
    }

    public GrsResultObserver getObserver() {
        return observer;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsRequestOption getOption() {
        return option;
    }
}
