/*
 * A request that is not changed after it is built: url, method, optional body, crypt interceptor,
 * tag and headers. To change one, callers go through newBuilder, as SignInterceptor does, and
 * build a new Request.
 */
package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    final String url;
    final String method;
    final RequestBody body;
    final Interceptor cryptInterceptor;
    final String tag;
    /**
     * Kept in insertion order, which is the order Call sets them on the connection.
     */
    final Map<String, String> headers;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        body = b.body;
        cryptInterceptor = b.cryptInterceptor;
        tag = b.tag;
        // The builder's map is copied, so later calls on that builder do not change this request.
        headers = new LinkedHashMap<>(b.headers);
    }

    public String url() {
        return url;
    }

    /** A builder holding this request's values, to derive a changed request. */
    public Builder newBuilder() {
        // The body object is shared, not copied. Only the header map is new.
        Builder b = new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
        b.headers.putAll(headers);
        return b;
    }

    public static final class Builder {
        private String url;
        /**
         * Requests default to GET unless method is called.
         */
        private String method = "GET";
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        /** Signs the request on its way out (see {@link com.getui.gtc.base.http.crypt}). */
        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Setting a name a second time replaces its value in place. LinkedHashMap keeps the first
         * position of the key.
         */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
