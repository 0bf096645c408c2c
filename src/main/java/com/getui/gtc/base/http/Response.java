/*
 * The status code, the first value of each header and the whole body of a finished request, all
 * read into memory by Call before it returns.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Response {
    public final int code;
    public final Map<String, String> headers;
    private final byte[] bytes;

    Response(int code, Map<String, String> headers, byte[] bytes) {
        this.code = code;
        this.headers = headers;
        this.bytes = bytes;
    }

    public byte[] getBody() {
        return bytes;
    }

    /**
     * Returns null only when the response was built with null bytes. Call always passes an array,
     * which can be empty.
     */
    public Body body() {
        return bytes == null ? null : new Body();
    }

    public final class Body {
        /**
         * Decodes the bytes as UTF-8.
         */
        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /**
         * Overwrites the target file, and the stream is closed even when the write fails.
         */
        public void file(File target) throws IOException {
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(bytes);
            }
        }
    }
}
