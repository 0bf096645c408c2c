/*
 * Adds no behaviour of its own: it signs exactly as SignInterceptor does, and only its type sets
 * it apart.
 */
package com.getui.gtc.base.http.crypt;

/** Signs config requests. */
public final class PtRASCryptoInterceptor extends SignInterceptor {
    public PtRASCryptoInterceptor(String secret, String key) {
        super(secret, key);
    }
}
