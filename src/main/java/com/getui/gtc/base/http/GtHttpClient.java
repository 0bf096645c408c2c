/*
 * Holds the interceptors shared by every request. The list is fixed at build time, and newCall
 * pairs it with a Request in a new Call.
 */
package com.getui.gtc.base.http;

import java.util.ArrayList;
import java.util.List;

public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(interceptors, request);
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The list is copied, so interceptors added to the builder later do not reach clients
         * already built.
         */
        public GtHttpClient build() {
            return new GtHttpClient(new ArrayList<>(interceptors));
        }
    }
}
