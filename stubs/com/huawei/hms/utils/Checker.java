// Stand-in for the HMS base library's argument checks (not served by any registry here).
package com.huawei.hms.utils;

public class Checker {
    public static void checkNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static <T> T assertNonNull(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
