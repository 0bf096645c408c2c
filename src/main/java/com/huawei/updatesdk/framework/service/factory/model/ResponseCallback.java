package com.huawei.updatesdk.framework.service.factory.model;

/** Hears a request's reply: onResult on the worker thread, onComplete on the main thread. */
public interface ResponseCallback {
    void onResult(RequestBean request, Component response);

    void onComplete(RequestBean request, Component response);
}
