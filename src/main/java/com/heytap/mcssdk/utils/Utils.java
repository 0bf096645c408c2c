package com.heytap.mcssdk.utils;

/** Small helpers. */
public final class Utils {
    private Utils() {
    }

    /** The number in the text; 0 when it is not one. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            LogUtil.e("not a number: " + text);
            return 0;
        }
    }
}
