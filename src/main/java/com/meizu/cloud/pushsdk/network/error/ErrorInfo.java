package com.meizu.cloud.pushsdk.network.error;

/** Why a request failed: the HTTP code (or -1 when none came back), a message and the reply body. */
public class ErrorInfo {
    private final int code;
    private final String message;
    private final String detail;

    public ErrorInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
