package com.igexin.b.b;

import com.igexin.util.compress.CompressUtil;

// Body encoding of the plain HTTP runner: the body gzip-compressed.
public final class a {
    private a() {
    }

    public static byte[] b(byte[] data) {
        return CompressUtil.compress(data);
    }
}
