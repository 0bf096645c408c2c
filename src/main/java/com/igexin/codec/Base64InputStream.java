/*
 * Decodes Base64-style text from a wrapped stream into bytes, four accepted characters at a time.
 * read pulls characters from the source, skips CR and LF, and rejects anything else that is
 * neither '=' nor in the alphabet string. It turns each group of four into up to three bytes held
 * in pos, then hands them out one per call through index. A group ending in '=' must be the last
 * input, after which eof is set and later reads return -1.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream
extends InputStream {
    /**
     * Set when the source ends at a group boundary or a padded group is decoded; once pos is
     * drained, read then returns -1.
     */
    private boolean eof = false;
    private InputStream in;
    /**
     * Decoded bytes of the current group, each 0 to 255; null before the first group and after the
     * end has been reported.
     */
    private int[] pos;
    /**
     * Next position in pos to hand out; reset to 0 whenever a new group is decoded.
     */
    private int index = 0;

    public Base64InputStream(InputStream inputStream) {
        this.in = inputStream;
    }

    // Decodes the next group of four characters into pos.
    private void decodeChunk() throws IOException {
        char[] chars = new char[4];
        int count = 0;
        String message;
        String alphabet;
        do {
            int read = this.in.read();
            message = Hb3d0e95d._se_v1("").intern();
            if (read == -1) {
                // End of input partway through a group is an error, while end at a boundary is a
                // clean finish marked by an empty pos.
                if (count != 0) throw new IOException(message);
                this.pos = new int[0];
                this.eof = true;
                return;
            }
            char c = (char)read;
            alphabet = Hb3d0e95d._se_v1("").intern();
            if (alphabet.indexOf(c) == -1 && c != '=') {
                if (c != '\r' && c != '\n') throw new IOException(message);
            } else {
                chars[count] = c;
                count++;
            }
        } while (count < 4);
        // padding may only be followed by padding
        boolean padding = false;
        for (int n = 0; n < 4; ++n) {
            if (chars[n] != '=') {
                if (padding) throw new IOException(message);
            } else {
                padding = true;
            }
        }
        // A full group yields three bytes, "xy==" yields one and "xyz=" yields two.
        int length = 3;
        if (chars[3] == '=') {
            // The byte after a padded group is read without the CR/LF skip, so even a trailing
            // newline is rejected.
            if (this.in.read() != -1) throw new IOException(message);
            this.eof = true;
            length = chars[2] == '=' ? 1 : 2;
        }
        int bits = 0;
        for (int n = 0; n < 4; ++n) {
            if (chars[n] == '=') continue;
            // The alphabet position of each character supplies 6 bits, the first at bits 18 to 23;
            // values 1, 2, 3, 4 give 270532, which splits into bytes 4, 32 and 196.
            bits |= alphabet.indexOf(chars[n]) << (3 - n) * 6;
        }
        this.pos = new int[length];
        for (int n = 0; n < length; ++n) {
            this.pos[n] = bits >>> (2 - n) * 8 & 255;
        }
    }

    @Override
    public final void close() throws IOException {
        this.in.close();
    }

    @Override
    public final int read() throws IOException {
        int[] buffer = this.pos;
        // A new group is decoded only when none exists yet or every byte of the current one has
        // been returned.
        if (buffer == null || this.index == buffer.length) {
            if (this.eof) {
                return -1;
            }
            char[] chars = new char[4];
            int count = 0;
            while (true) {
                int read = this.in.read();
                String message = Hb3d0e95d._se_v1("").intern();
                if (read == -1) {
                    if (count != 0) throw new IOException(message);
                    this.pos = new int[0];
                    this.eof = true;
                    break;
                }
                char c = (char)read;
                String alphabet = Hb3d0e95d._se_v1("").intern();
                if (alphabet.indexOf(c) == -1 && c != '=') {
                    if (c != '\r' && c != '\n') throw new IOException(message);
                } else {
                    chars[count] = c;
                    count++;
                }
                if (count < 4) {
                    continue;
                }
                boolean padding = false;
                for (int n = 0; n < 4; ++n) {
                    if (chars[n] != '=') {
                        if (padding) throw new IOException(message);
                    } else {
                        padding = true;
                    }
                }
                int length = 3;
                if (chars[3] == '=') {
                    // Same rule as in decodeChunk: the source must end right after padding, with
                    // no newline allowed.
                    if (this.in.read() != -1) throw new IOException(message);
                    this.eof = true;
                    length = chars[2] == '=' ? 1 : 2;
                }
                int bits = 0;
                for (int n = 0; n < 4; ++n) {
                    if (chars[n] == '=') continue;
                    bits |= alphabet.indexOf(chars[n]) << (3 - n) * 6;
                }
                this.pos = new int[length];
                for (int n = 0; n < length; ++n) {
                    this.pos[n] = bits >>> (2 - n) * 8 & 255;
                }
                break;
            }
            // An empty group means the source ended at a boundary; pos is cleared and eof stops
            // any later decoding.
            if (this.pos.length == 0) {
                this.pos = null;
                return -1;
            }
            this.index = 0;
        }
        // Each value was masked to 0 to 255, so a data byte can never be mistaken for the -1 end
        // marker.
        return this.pos[this.index++];
    }
}
