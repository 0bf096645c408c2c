/*
 * Hashes strings to hex and masks identifiers for logs. digest encodes the input with a fixed
 * charset, hashes it with a fixed algorithm and hex-encodes the bytes. It returns null if either
 * the charset or the algorithm is missing. mask leaves non-matching characters and odd-numbered
 * matches as they are and replaces the even-numbered matches.
 */
package com.huawei.hms.framework.network.grs.d;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class AnonymizeUtils {

    private static final String TAG = "";

    private static final Pattern MASK_PATTERN = Pattern
            .compile(Hb3d0e95d._se_v1("").intern());

    public static String digest(String in) {
        return digest(in, Hb3d0e95d._se_v1("").intern());
    }

    private static String digest(String in, String algorithm) {
        byte[] digestBytes;
        try {
            digestBytes = in.getBytes(Hb3d0e95d._se_v1("").intern());
        } catch (UnsupportedEncodingException ex) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern());
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(digestBytes));
        } catch (NoSuchAlgorithmException ex) {
            Logger.w(TAG, Hb3d0e95d._se_v1("").intern());
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The & 255 makes the signed byte unsigned, so byte -1 becomes 255 and prints as ff.
            // Values below 16 print as one digit, such as 10 as a, so the prefix string is
            // appended before them.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                buffer.append(Hb3d0e95d._se_v1("").intern());
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * Replaces every second character that matches the pattern.
     */
    public static String mask(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return appId;
        }
        String mask = Hb3d0e95d._se_v1("").intern();
        // A single character is masked whole, whether or not it matches the pattern.
        if (appId.length() == 1) {
            return mask;
        }
        StringBuffer buffer = new StringBuffer();
        int num = 1;
        for (int i = 0; i < appId.length(); i++) {
            String charAt = appId.charAt(i) + "";
            if (MASK_PATTERN.matcher(charAt).matches()) {
                // num counts matches from 1 and only matching characters advance it. In a string
                // whose 1st, 3rd and 4th characters match, only the 3rd is replaced, since it is
                // the second match.
                if (num % 2 == 0) {
                    charAt = mask;
                }
                num++;
            }
            buffer.append(charAt);
        }
        return buffer.toString();
    }
}
