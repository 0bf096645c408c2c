// Stand-in for the HMS base library's response header of a call to the HMS Core service (not served here).
package com.huawei.hms.common.internal;

public class ResponseErrorCode {
    private final int errorCode;

    private final String errorReason;

    public ResponseErrorCode(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
