// Stand-in for the HMS framework-common library's ExceptionCode (not served by any registry here):
// maps a network exception to an error number by its kind.
package com.huawei.hms.framework.common;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionCode {
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return 10001;
        } else if (e instanceof ConnectException) {
            return 10002;
        } else if (e instanceof UnknownHostException) {
            return 10003;
        } else if (e instanceof SSLException) {
            return 10004;
        } else if (e instanceof InterruptedIOException) {
            return 10005;
        }
        return 10000;
    }
}
