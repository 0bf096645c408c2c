/*
 * One step in a Call's chain: it reads chain.request(), may pass a changed request to
 * chain.proceed, and returns that call's response or its own.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
