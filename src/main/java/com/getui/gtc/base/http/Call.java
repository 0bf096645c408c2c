/*
 * Runs one HTTP request through a chain of interceptors and then out over HttpURLConnection. Each
 * interceptor gets a Chain whose proceed moves to the next index, and the last step sends the
 * request. execute runs on the caller's thread, and enqueue runs the same path on a shared daemon
 * pool and reports to a Callback.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request: the client's interceptors, then the request's crypt interceptor, then the
 * network (HttpURLConnection). A status outside 2xx is an IOException.
 */
public final class Call {
    /**
     * One cached pool serves every Call. Its threads are daemons, so pending requests do not keep
     * the process alive.
     */
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gtc-http");
        t.setDaemon(true);
        return t;
    });

    private final List<Interceptor> interceptors;
    private final Request request;

    /**
     * The client's list is copied, so adding the crypt interceptor here does not change the
     * client's list. Because it goes last, it sees the request after every client interceptor has
     * changed it.
     */
    Call(List<Interceptor> clientInterceptors, Request request) {
        this.request = request;
        interceptors = new ArrayList<>(clientInterceptors);
        if (request.cryptInterceptor != null) {
            interceptors.add(request.cryptInterceptor);
        }
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        return proceed(0, request);
    }

    /**
     * The callback runs on a pool thread. Anything execute throws goes to onFailure, while an
     * exception thrown inside onResponse is not caught here.
     */
    public void enqueue(final Callback callback) {
        ASYNC.execute(() -> {
            Response response;
            try {
                response = execute();
            } catch (Exception e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    /**
     * Recurses by index. With one client interceptor plus a crypt interceptor, proceed(0) runs the
     * first, its chain calls proceed(1) for the crypt one, and proceed(2) reaches send. An
     * interceptor that never calls chain.proceed ends the request with its own response.
     */
    private Response proceed(final int index, final Request current) throws IOException {
        if (index == interceptors.size()) {
            return send(current);
        }
        return interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return current;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return Call.this.proceed(index + 1, next);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Connect and read each wait up to 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                // The body's type is set after the request headers, so it replaces any
                // Content-Type header added earlier.
                if (request.body.contentType != null) {
                    conn.setRequestProperty("Content-Type", request.body.contentType.toString());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            // Only the first value of each header is kept. The null key, which HttpURLConnection
            // uses for the status line, is skipped.
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            // Codes of 400 and up are read from the error stream, which may be null. In that case
            // the body stays empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = is.read(buf)) != -1; ) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            // The body is read before this check, but it is dropped on failure. 1xx and 3xx codes
            // also throw, and only the code and url reach the caller.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + request.url);
            }
            return new Response(code, headers, bytes.toByteArray());
        } finally {
            // Runs on success and on every exception path, including the status check above.
            conn.disconnect();
        }
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
