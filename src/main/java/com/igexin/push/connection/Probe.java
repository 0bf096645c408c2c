/*
 * Callable run on ConnectivityChecker's pool. It opens a TCP connection to the owner entry's host
 * and port with a 2500 ms timeout and times the attempt. On success it stores the connected IP and
 * port, the elapsed ms and the end time through CacheEntry.update, then reports CONNECTED. On any
 * exception it clears the entry and reports FAILED. Both reports happen under the
 * ChannelListener.class lock and only while a listener is set.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AddressParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class Probe implements Callable {

    public final ConnectivityChecker owner;

    public Probe(ConnectivityChecker cc) {
        owner = cc;
    }

    private CacheEntry probe() {
        Class<ChannelListener> lock = ChannelListener.class;
        Thread.currentThread().hashCode();
        ConnectivityChecker.executor.getActiveCount();
        // A probe cancelled before it starts skips the connect and returns the entry unchanged.
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                if (Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().getName();
                    // Interruption seen after that check returns null instead of the entry.
                    return null;
                }
                // waits until no listener update is in progress
                synchronized (lock) {
                }
                long startedAt = System.currentTimeMillis();
                // Only element 1 of the parsed host is used as the connect target.
                String[] address = AddressParser.parse(owner.entry.getHost());
                socket = new Socket();
                // The entry's port is used as is, and a connect that takes longer than 2500 ms
                // raises an exception and goes to the failure path.
                socket.connect(new InetSocketAddress(address[1], owner.entry.port), 2500);
                long endedAt = System.currentTimeMillis();
                // The stored ttl is the connect duration. For example, starting at 1000 and ending
                // at 1120 stores 120.
                owner.entry.update(new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(socket.getInetAddress().getHostAddress()).append(Hb3d0e95d._se_v1("").intern()).append(owner.entry.port).toString(), endedAt - startedAt, endedAt);
                owner.getAddressInfo();
                StringBuilder sb = new StringBuilder();
                sb.append(Hb3d0e95d._se_v1("").intern()).append(owner.getAddressInfo()).append(Hb3d0e95d._se_v1("").intern()).append(owner.entry.getTtl());
                DebugLog.log(sb.toString());
                synchronized (lock) {
                    // Success is not reported if the task was cancelled, since cancel(true)
                    // interrupts this thread.
                    if (owner.listener != null && !Thread.currentThread().isInterrupted()) {
                        owner.listener.onResult(XfrSettings.XfrState.CONNECTED, owner.entry);
                    }
                }
            } catch (Exception e) {
                owner.getAddressInfo();
                StringBuilder sb = new StringBuilder();
                sb.append(Hb3d0e95d._se_v1("").intern()).append(owner.getAddressInfo()).append(Hb3d0e95d._se_v1("").intern()).append(e.toString());
                DebugLog.log(sb.toString());
                synchronized (lock) {
                    if (owner.listener != null) {
                        // The entry is cleared before the listener sees it, so the listener gets
                        // the sentinels and no address.
                        owner.entry.clear();
                        owner.listener.onResult(XfrSettings.XfrState.FAILED, owner.entry);
                    }
                }
            } finally {
                // The socket is only a reachability test, so it is closed on every path.
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                Thread.currentThread().hashCode();
                ConnectivityChecker.executor.getActiveCount();
            }
        }
        // Returns the shared entry, which the listener may already have acted on.
        return owner.entry;
    }

    @Override
    public final Object call() {
        return probe();
    }
}
