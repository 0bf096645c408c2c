// Stand-in for the HMS push library's error table (not served by any registry here): known push error codes
// and the ApiException each one gives.
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public enum ErrorEnum {
    ERROR_UNKNOWN(907122000, "unknown error"),
    ERROR_NO_NETWORK(907122001, "no network"),
    ERROR_ARGUMENTS_INVALID(907122002, "arguments invalid"),
    ERROR_INTERNAL_ERROR(907122003, "internal error");

    private final int code;

    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, message));
    }
}
