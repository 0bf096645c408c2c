/*
 * Holds the outcome of one request as either a result or an error, and the two factories each set
 * only one of them. Callers should check isSuccess before reading, because success is judged only
 * by the error being absent: failure(null) would read as a success.
 */
package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ErrorInfo;
import com.meizu.cloud.pushsdk.network.result.CallResult;

/** A finished request: the reply body on success, the error otherwise. */
public class NetworkResponse<T> implements CallResult<T> {
    private final T result;
    private final ErrorInfo error;

    private NetworkResponse(T result, ErrorInfo error) {
        this.result = result;
        this.error = error;
    }

    /**
     * A success whose result is null still reports isSuccess true, since only the error is tested.
     */
    public static <T> NetworkResponse<T> success(T result) {
        return new NetworkResponse<>(result, null);
    }

    public static <T> NetworkResponse<T> failure(ErrorInfo error) {
        return new NetworkResponse<>(null, error);
    }

    @Override
    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public ErrorInfo getError() {
        return error;
    }
}
