/*
 * Checks the return codes of the session's trySend and where an accepted packet goes, plus the
 * reconnect back-off's answer. Two classes share the name ConnectionManager: the one in this
 * package is the session under test, and the fully qualified one is the transport singleton whose
 * offerQueue receives accepted packets. setUp opens the core's stores before any session exists.
 * tearDown clears the login flag and that queue, because both are shared by every test.
 */
package com.igexin.push.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.base.core.task.Frame;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.protocol.AuthPacket;
import com.igexin.push.protocol.RawPacket;
import com.igexin.push.transport.ReconnectDelayProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionControlTest {
    // the push service's start opens the core's stores (and the link's handler) first
    @Before
    public void setUp() {
        com.igexin.push.core.PushGlobals.context = RuntimeEnvironment.getApplication();
        com.igexin.push.core.DbHolder.get();
    }

    @After
    public void tearDown() {
        PushGlobals.loggedIn = false;
        com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue.clear();
    }

    @Test
    public void sentPacketIsQueuedForTheLinkWriter() {
        ConnectionManager session = new ConnectionManager();
        session.connected = true; // by hand: tryStart needs isNetworkConnected(), false under the hidden service name
        PushGlobals.loggedIn = true;
        RawPacket heartbeat = new RawPacket();
        // 0 means accepted, and the very packet given becomes the payload of the frame queued for
        // the writer.
        assertEquals(0, session.trySend("cid", heartbeat, false));
        Frame frame = com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue.poll();
        assertEquals(heartbeat, ((ConcreteTextFrame) frame).payload);
    }

    @Test
    public void missingArgumentsAreRefused() {
        // These sessions are not connected, yet the answer is -1 rather than -2, so missing
        // arguments are checked before the connection state.
        assertEquals(-1, new ConnectionManager().trySend(null, new RawPacket(), false));
        assertEquals(-1, new ConnectionManager().trySend("cid", null, false));
    }

    @Test
    public void onlyLoginPacketsGoOutBeforeLogin() {
        ConnectionManager session = new ConnectionManager();
        session.connected = true; // by hand, as above
        // With the link up but no login, an ordinary packet gets -3; the AuthPacket passed with
        // true as the third argument is accepted with 0.
        assertEquals(-3, session.trySend("cid", new RawPacket(), false));
        assertEquals(0, session.trySend("cid", new AuthPacket(), true));
    }

    @Test
    public void offlineSessionQueuesNothing() {
        PushGlobals.loggedIn = true;
        // -2 comes from the session not being connected even though login is set, and nothing
        // reaches the queue.
        assertEquals(-2, new ConnectionManager().trySend("cid", new RawPacket(), false));
        assertTrue(com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue.isEmpty());
    }

    // No network (its service name is hidden): the back-off answers its cap and keeps its step.
    @Test
    public void backOffWithoutNetworkWaitsTheCap() {
        PushGlobals.reconnectDelay = 450;
        // 1,200,000 ms is 20 minutes; the unchanged value of 450 afterwards shows that nextDelay
        // did not advance the stored step.
        assertEquals(1_200_000L, new ReconnectDelayProvider().nextDelay());
        assertEquals(450, PushGlobals.reconnectDelay);
    }
}
