// Stand-in for the HMS base library's Base64 helper (not served by any registry here): hands on to java.util.Base64.
package com.huawei.hms.support.log.common;

public class Base64 {
    /** @throws IllegalArgumentException on input that is not Base64 */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
