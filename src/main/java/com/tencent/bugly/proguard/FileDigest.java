/*
 * Streams a file through a MessageDigest in 8192-byte blocks and writes each result byte as two
 * hex digits, so MD5 gives 32 characters.
 */
package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** A file's digest as upper-case hex; null when it can't be computed. */
public final class FileDigest {
    private FileDigest() {
    }

    public static String hex(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02X keeps the leading zero: byte 0x0A becomes "0A", not "A".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing file or an unknown algorithm is logged and gives null.
            ErrorLog.log(e);
            return null;
        }
    }
}
