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

    private final int index;

    private final GrsResultObserver observer;

    private final Context context;

    private final String name;

    private final GrsBaseInfo baseInfo;

    private final GrsRequestOption option;

    public GrsRequest(String url, int index, GrsResultObserver observer, Context context, String name, GrsBaseInfo baseInfo,
            GrsRequestOption option) {
        this.url = url;
        this.index = index;
        this.observer = observer;
        this.context = context;
        this.name = name;
        this.baseInfo = baseInfo;
        this.option = option;
    }

    public Callable<GrsResponse> getRequestCallable() {
        return option == null ? new GrsGetRequest(url, index, observer, context, name, baseInfo)
                : new GrsPostRequest(url, index, observer, context, name, baseInfo, option);
    }

    public GrsResultObserver a() {
        return observer;
    }

    public Context b() {
        return context;
    }

    public String c() {
        return url;
    }

    public int d() {
        return index;
    }

    public String e() {
        return name;
    }

    public GrsRequestOption f() {
        return option;
    }
}
