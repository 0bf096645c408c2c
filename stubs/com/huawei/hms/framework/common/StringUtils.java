// Stand-in for the HMS framework-common library's StringUtils (not served by any registry here).
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Masks every digit and every letter after the first two of each word, for logs and reports. */
    public static String anonymizeMessage(String msg) {
        if (msg == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(msg.length());
        int run = 0;
        for (char ch : msg.toCharArray()) {
            run = Character.isLetterOrDigit(ch) ? run + 1 : 0;
            sb.append(Character.isDigit(ch) || run > 2 ? '*' : ch);
        }
        return sb.toString();
    }
}
