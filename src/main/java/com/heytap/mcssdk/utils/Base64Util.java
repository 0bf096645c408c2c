package com.heytap.mcssdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The push intents carry each value Base64-encoded; decode() gives it back as text. */
public final class Base64Util {
    private Base64Util() {
    }

    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
