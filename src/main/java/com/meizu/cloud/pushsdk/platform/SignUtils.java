/*
 * Joins each entry as name=value with no separator between entries, in the map's own iteration
 * order, then appends the key. It returns the MD5 of the UTF-8 bytes as 32 lower-case hex
 * characters. For example, {a=1, b=2} with key k hashes "a=1b=2k". Signatures only match the other
 * side when the map iterates in the agreed order, such as a sorted map.
 */
package com.meizu.cloud.pushsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** Signs request parameters: MD5 (lower-case hex) of every "name=value" in order, then the key. */
public final class SignUtils {
    private SignUtils() {
    }

    public static String getSignature(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            sb.append(p.getKey()).append('=').append(p.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so byte 0x05 gives "05", and a negative byte gives two
                // digits: -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
