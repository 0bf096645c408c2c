package com.igexin.codec;

import com.igexin.base.util.IOUtils;

import java.io.Closeable;

// Stream helper of the HTTP runners.
public final class g {
    private g() {
    }

    public static void a(Closeable closeable) {
        IOUtils.close(closeable);
    }
}
