/*
 * Adds no behaviour of its own: it signs exactly as SignInterceptor does, and only its type sets
 * it apart.
 */
package com.getui.gtc.base.http.crypt;

/** Signs report uploads. */
public final class GtRASCryptoInterceptor extends SignInterceptor {
    public GtRASCryptoInterceptor(String secret, String key) {
        super(secret, key);
    }
}
