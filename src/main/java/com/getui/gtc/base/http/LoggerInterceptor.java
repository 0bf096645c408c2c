/*
 * Logs a request before passing it on unchanged, then logs the response code. A failure is logged
 * at warn level and rethrown as the same exception, so callers still see it.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each request's tag and url, and its status or failure. */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Client interceptors run before the crypt interceptor, so this logs the request before
        // the signing headers are added.
        logger.d(request.tag + " " + request.method + " " + request.url);
        try {
            Response response = chain.proceed(request);
            logger.d(request.tag + " " + response.code);
            return response;
        } catch (IOException | RuntimeException e) {
            logger.w(e);
            throw e;
        }
    }
}
