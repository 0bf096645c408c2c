/*
 * Wraps a link's output stream in a buffer, so bytes reach it only on flush or once the buffer
 * fills.
 */
package com.igexin.b.a.b.a.transport;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public final class PacketOutput {
    public final BufferedOutputStream stream;

    public PacketOutput(OutputStream outputStream) {
        this.stream = new BufferedOutputStream(outputStream);
    }
}
