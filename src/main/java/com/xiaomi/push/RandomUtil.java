/*
 * Builds random strings of digits and ASCII letters. Each character is drawn on its own from the
 * 62-character alphabet by one shared SecureRandom.
 */
package com.xiaomi.push;

import java.security.SecureRandom;

/** Random strings. */
public final class RandomUtil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * A length of 0 gives an empty string, and a negative length makes the StringBuilder
     * constructor throw.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
