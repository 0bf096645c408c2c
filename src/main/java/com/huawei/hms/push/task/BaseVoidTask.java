package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.CompletionSink;

/**
 * A push API call without a result value: its uri, request body and app id, the API level and
 * minimum HMS Core version it needs, and how its response finishes the caller's sink.
 */
public abstract class BaseVoidTask {
    private final String uri;

    private final String body;

    private final String appId;

    public BaseVoidTask(String uri, String body, String appId) {
        this.uri = uri;
        this.body = body;
        this.appId = appId;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode response, String result,
            CompletionSink<Void> sink);

    public abstract int getApiLevel();

    public abstract int getMinApkVersion();

    public String getUri() {
        return uri;
    }
}
