/*
 * Encodes written bytes as Base64-style text onto a wrapped stream. write packs up to three bytes
 * into bits, high byte first, and every third byte calls encodeBlock, which emits four characters
 * from the alphabet string. close flushes a partial group with '=' padding before closing the
 * target, so the last one or two bytes reach the output only through close or a direct encodeBlock
 * call.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream
extends OutputStream {
    private int bits = 0;
    private int count = 0;
    /**
     * Characters written on the current line; when it equals lineMax, a separator string is
     * written before the next group. A lineMax of zero or less turns wrapping off.
     */
    private int lineLen = 0;
    private int lineMax;
    private OutputStream out;

    private Base64OutputStream(OutputStream outputStream) {
        this(outputStream, 76);
    }

    public Base64OutputStream(OutputStream outputStream, int n) {
        this.out = outputStream;
        this.lineMax = n;
    }

    @Override
    public final void close() throws IOException {
        this.encodeBlock();
        this.out.close();
    }

    // Writes the pending bytes as four characters, padded with '=' and wrapped at lineMax.
    public final void encodeBlock() throws IOException {
        if (this.count <= 0) return;
        if (this.lineMax > 0) {
            int n = this.lineLen;
            int n2 = this.lineMax;
            if (n == n2) {
                this.out.write(Hb3d0e95d._se_v1("").intern().getBytes());
                this.lineLen = 0;
            }
        }
        // Shifting left by 8 drops the unused top byte, then >>>26 keeps the top six bits of the
        // 24-bit group; later shifts pick the next six bits each.
        int n = this.bits << 8 >>> 26;
        String string = Hb3d0e95d._se_v1("").intern();
        char c = string.charAt(n);
        char c2 = string.charAt(this.bits << 14 >>> 26);
        char c3 = this.count < 2 ? (char)'=' : string.charAt(this.bits << 20 >>> 26);
        char c4 = this.count < 3 ? (char)'=' : string.charAt(this.bits << 26 >>> 26);
        this.out.write(c);
        this.out.write(c2);
        this.out.write((int)c3);
        this.out.write((int)c4);
        this.lineLen += 4;
        this.count = 0;
        this.bits = 0;
    }

    @Override
    public final void write(int n) throws IOException {
        // The first byte lands in bits 16 to 23, the second in 8 to 15 and the third in 0 to 7.
        this.bits |= (n & 255) << 16 - this.count * 8;
        n = this.count + 1;
        this.count = n;
        if (n != 3) return;
        this.encodeBlock();
    }
}
