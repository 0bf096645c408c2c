package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.cache.GrsResultObserver;
import com.huawei.hms.framework.network.grs.request.GrsRequestOption;

import java.util.concurrent.Callable;

/**
 * One GRS request to one url: a GET (i), or a POST of the request option's report data (j) when there is an option.
 */
public class b_2 {
    private final String url;

    private final int index;

    private final GrsResultObserver observer;

    private final Context context;

    private final String name;

    private final GrsBaseInfo baseInfo;

    private final GrsRequestOption option;

    public b_2(String url, int index, GrsResultObserver observer, Context context, String name, GrsBaseInfo baseInfo,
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
        return option == null ? new i(url, index, observer, context, name, baseInfo)
                : new j(url, index, observer, context, name, baseInfo, option);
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
