// Stand-in for the HMS base library's ApiException (not served by any registry here): an error whose message gives a Status's code and text.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
