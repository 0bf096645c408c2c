package com.meizu.cloud.pushsdk.network.result;

import com.meizu.cloud.pushsdk.network.error.ErrorInfo;

/** The outcome of a platform request: its result, or why it failed. */
public interface CallResult<T> {
    boolean isSuccess();

    T getResult();

    ErrorInfo getError();
}
