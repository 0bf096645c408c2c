/*
 * Signs each request as it passes through the chain, using a fresh millisecond timestamp and a
 * SHA-256 hex digest. The new request goes on with three added headers. Every pass gets its own
 * timestamp, so a request sent again is signed again.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a request for the server: the app key and a SHA-256 of key, time and secret go in headers.
 */
abstract class SignInterceptor implements Interceptor {
    private final String secret;
    private final String key;

    SignInterceptor(String secret, String key) {
        this.secret = secret;
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The current time in milliseconds as a decimal string. The same string goes into the
        // digest and into X-Timestamp.
        String time = String.valueOf(System.currentTimeMillis());
        StringBuilder sign = new StringBuilder();
        try {
            // Key, time and secret are joined with no separator. A null key or secret enters the
            // digest as the text "null".
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((key + time + secret).getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // Wrapped so the failure fits the interface's IOException contract.
            throw new IOException(e);
        }
        // The headers replace any earlier ones of the same names. The sign is 64 lowercase hex
        // characters.
        Request signed = chain.request().newBuilder()
                .header("X-App-Key", key)
                .header("X-Timestamp", time)
                .header("X-Sign", sign.toString())
                .build();
        return chain.proceed(signed);
    }
}
