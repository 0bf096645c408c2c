// Stand-in for the player library's UdpDataSource (the library isn't served here): receives the
// datagrams sent to udp://host:port and reads their payloads in turn. The length is unknown.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class UdpDataSource extends BaseDataSource {

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        // Binds a plain DatagramSocket even when the host is a multicast address, which the
        // library's UdpDataSource would instead join as a group through a MulticastSocket.
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(dataSpec.uri.getHost(), dataSpec.uri.getPort()));
        socket.setSoTimeout(8000);
        return new InputStream() {
            private final DatagramPacket packet = new DatagramPacket(new byte[2000], 0);
            private int next;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                if (next == packet.getLength()) {
                    packet.setLength(2000);
                    socket.receive(packet);
                    next = 0;
                }
                int count = Math.min(length, packet.getLength() - next);
                System.arraycopy(packet.getData(), next, buffer, offset, count);
                next += count;
                return count;
            }

            @Override
            public void close() {
                socket.close();
            }
        };
    }
}
