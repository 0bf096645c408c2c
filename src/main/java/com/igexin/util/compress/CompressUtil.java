/*
 * Static helpers for in-memory gzip compression and decompression of byte arrays, Base64 encoding
 * without line breaks, and string fallback and equality through TextUtils. The gzip methods
 * swallow every exception and return null instead.
 */
package com.igexin.util.compress;

import android.text.TextUtils;
import android.util.Base64;

import com.igexin.base.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// gzip bodies, Base64 text, and the small value helpers the push core uses with them.
public final class CompressUtil {
    private CompressUtil() {
    }

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // finish writes the gzip trailer into out; reading out before it would give truncated
            // data.
            gzip.finish();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.close(gzip);
        }
    }

    public static byte[] decompress(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks until the end of the stream; input that is not valid gzip
            // throws, and the method returns null.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.close(in);
        }
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        // The bytes use the platform default charset; null text gives null.
        return text == null ? null : new String(encode(text.getBytes()));
    }

    public static String getStringOrDefault(String value, String defaultValue) {
        // Null and the empty string both give the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String compressWith(String value, String defaultValue) {
        return getStringOrDefault(value, defaultValue);
    }

    public static boolean matches(String expected, String actual) {
        // Two nulls match; null against any string does not.
        return TextUtils.equals(expected, actual);
    }
}
