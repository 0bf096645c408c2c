package com.igexin.base.util;

import java.util.UUID;

public final class HashUtils {
    private HashUtils() {
    }

    public static String hash(String text) {
        return StringUtil.getMD5(text);
    }

    public static String newId() {
        return hash(UUID.randomUUID().toString());
    }
}
