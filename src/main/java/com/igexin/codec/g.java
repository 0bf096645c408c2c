package com.igexin.codec;

import com.igexin.base.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.GZIPOutputStream;

// Stream and body helpers of the HTTP runners.
public final class g {
    private g() {
    }

    public static void a(Closeable closeable) {
        IOUtils.close(closeable);
    }

    // gzip-compresses a request body; the body is sent as is when that fails
    public static byte[] a(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            gzip = null;
            return out.toByteArray();
        } catch (Exception e) {
            return data;
        } finally {
            IOUtils.close(gzip);
        }
    }
}
