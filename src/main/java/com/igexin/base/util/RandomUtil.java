package com.igexin.base.util;

import java.security.SecureRandom;

public final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    // 0 <= n < bound
    public static int getRandomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
