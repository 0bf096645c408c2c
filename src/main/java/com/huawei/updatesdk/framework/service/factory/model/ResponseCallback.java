package com.huawei.updatesdk.framework.service.factory.model;

/** Hears a request's reply: onResult on the worker thread, onComplete on the main thread. */
public interface ResponseCallback {
    void onResult(Request2 request, Component response);

    void onComplete(Request2 request, Component response);
}
