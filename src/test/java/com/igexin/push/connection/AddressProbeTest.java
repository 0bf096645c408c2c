/*
 * Tests address selection for the link. ProxyChannel reads comma-separated socket addresses from a
 * system property, probes each one, and ranks an address that accepts a connection ahead of one
 * that refuses. XfrState counts link failures and moves to the next address only when the count
 * reaches maxFailCount. The property is cleared and the live server closed in finally, so later
 * tests see neither.
 */
package com.igexin.push.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.igexin.push.config.SDKUrlConfig;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressProbeTest {
    // Two configured addresses, one answering: the probes rank the answering one first.
    @Test
    public void probedAddressesAreRankedByAnswer() throws Exception {
        // Port 0 lets the system pick a free port. Closing the second socket leaves a port with no
        // listener, so connecting there is refused.
        ServerSocket live = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gone.close();
        String dead = "socket://127.0.0.1:" + gone.getLocalPort();
        String alive = "socket://127.0.0.1:" + live.getLocalPort();
        // The property is set before getInstance so the channel sees both addresses, as the size
        // check confirms.
        System.setProperty(SDKUrlConfig.XFR_URLS_SETTING, dead + "," + alive);
        try {
            ProxyChannel channel = ProxyChannel.getInstance();
            assertEquals(2, channel.state.entries.size());
            channel.startEntries();
            long end = System.currentTimeMillis() + 5000;
            // Waits up to five seconds for the top entry to get an address and for the dead
            // entry's probe task to finish, so the ranking is final when read.
            while (System.currentTimeMillis() < end
                    && (channel.state.entries.get(0).address == null || channel.getEntry(dead).task == null || !channel.getEntry(dead).task.isDone())) {
                Thread.sleep(20);
            }
            CacheEntry first = channel.state.entries.get(0);
            assertEquals(alive, first.getHost());
            assertNotNull(first.address);
            assertNull(channel.state.entries.get(1).address);
            channel.release();
        } finally {
            System.clearProperty(SDKUrlConfig.XFR_URLS_SETTING);
            live.close();
        }
    }

    @Test
    public void linkFailuresMoveToTheNextAddressAfterTheLimit() {
        XfrState state = new XfrState();
        state.setEntries(java.util.Arrays.asList(new CacheEntry("a", 1), new CacheEntry("b", 2)));
        // maxFailCount − 1 disconnects leave index at 0; the next one reaches the limit and moves
        // to index 1.
        for (int i = 0; i < state.maxFailCount - 1; i++) {
            state.disconnect();
        }
        assertEquals(0, state.index);
        state.disconnect();
        assertEquals(1, state.index);
        // reset is expected to bring failCount back to zero.
        state.reset();
        assertEquals(0, state.failCount);
    }
}
