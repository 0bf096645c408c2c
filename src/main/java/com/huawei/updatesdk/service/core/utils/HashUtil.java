/*
 * Feeds each string's UTF-8 bytes into one MessageDigest in list order and returns the digest as
 * hex, or null when the platform lacks the named algorithm.
 */
package com.huawei.updatesdk.service.core.utils;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.lookup.ByteBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** One digest over a list of names, in their order. */
public class HashUtil {
    public static String hash(List<String> values, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // No separator goes between values, so ["ab","c"] and ["a","bc"] give the same digest;
            // an empty list gives the digest of no input.
            for (String value : values) {
                digest.update(value.getBytes(StandardCharsets.UTF_8));
            }
            return ByteBuilder.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            UpdateLog.logWarning(HashUtil.class.getSimpleName(), e.toString());
            return null;
        }
    }
}
