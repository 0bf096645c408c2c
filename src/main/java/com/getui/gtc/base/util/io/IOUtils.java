/*
 * Small I/O helpers for Base64 encoding and closing streams.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {

    /**
     * flags are android.util.Base64 flags such as Base64.NO_WRAP.
     */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    /**
     * A null argument or an exception from close is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
