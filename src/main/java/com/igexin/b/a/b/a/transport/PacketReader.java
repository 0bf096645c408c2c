/*
 * Wraps an input stream in a BufferedInputStream and reads raw bytes from it. The one public
 * reading entry, readFully, keeps calling read until the whole array is filled and throws an
 * IOException if the stream ends or returns nothing first. The remaining readers are private
 * helpers over the same buffered stream.
 */
package com.igexin.b.a.b.a.transport;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class PacketReader {
    private final BufferedInputStream stream;

    public PacketReader(InputStream inputStream) {
        this.stream = new BufferedInputStream(inputStream);
    }

    private PacketReader(Socket socket) throws IOException {
        this.stream = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.stream.read();
    }

    /**
     * Loops until count bytes land at offset, stopping early on a zero or negative read; it
     * returns the count from the last read call, not the running total.
     */
    private int readChunk(byte[] buffer, int offset, int count) throws IOException {
        int total = 0;
        int read = 0;
        while (total < count) {
            read = this.stream.read(buffer, offset + total, count - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return read;
    }

    private int readBytes(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    private void close() throws IOException {
        this.stream.close();
    }

    /**
     * Fills the whole array. For a 10-byte array read as 6 then 4 bytes it returns 4, the last
     * read's count, and for an empty array the loop never runs and it returns 0.
     */
    public final int readFully(byte[] buffer) throws IOException {
        int length = buffer.length;
        int offset = 0;
        int read = 0;
        while (offset < length) {
            read = this.stream.read(buffer, offset, length - offset);
            // Both 0 and -1 end the attempt with an exception, so a partial fill is never
            // returned.
            if (read <= 0) {
                throw new IOException(StringDecoder._se_v1("").intern());
            }
            offset += read;
        }
        return read;
    }
}
