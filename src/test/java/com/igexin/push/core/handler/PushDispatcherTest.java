package com.igexin.push.core.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.base.core.task.Frame;
import com.igexin.base.util.HashUtils;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.ResponseAction;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.net.event.CloseEvent;
import com.igexin.push.net.event.ConnectEvent;
import com.igexin.push.net.state.JsonSeq;
import com.igexin.push.protocol.DataPacket;
import com.igexin.push.protocol.LoginMessage;
import com.igexin.push.protocol.PushPacket;
import com.igexin.push.protocol.RawPacket;
import com.igexin.push.protocol.ResultPacket;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.timer.ReconnectTask;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push core's dispatcher as PushService's start registers it with the executor: packets, link events, timers, SDK commands. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AsyncExecutor executor = AsyncExecutor.getInstance();
    private DbHolder core;

    @Before
    public void startService() {
        Robolectric.buildService(PushService.class).create();
        core = DbHolder.get();
        tearDown();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        PushGlobals.reconnectDelay = 0;
        PushGlobals.loggedIn = false;
        PushGlobals.running = false;
        PushGlobals.online = false;
        PushGlobals.offline = false;
        core.connectionManager.connected = false;
        core.reset();
        com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue.clear();
    }

    // what the link's reader does with a decoded packet or event: queue it and wake the dispatch thread
    private void post(Object event) {
        executor.enqueue((com.igexin.base.core.task.api.EncodedPacket) event);
        executor.flush();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static PushPacket decodedPush(long sequence) {
        byte[] data = {0, 0, 0, 0, 0, 0, 0, (byte) sequence, 1, 'c', 1, 't', 1, 'm'};
        PushPacket packet = new PushPacket();
        packet.decode(data);
        return packet;
    }

    // --- Inbound packet routing (PushDispatcher.onMessage by packet type) ---

    // Hidden: push, control and extended packets first reach TransportManager, whose constructor asks
    // getSystemService("") (null) and throws; the executor drops them, so the push packet's action never runs.
    @Test
    public void serverPacketsReachTheirActionsByType() throws Exception {
        long clientTime = PushGlobals.timestamp;
        post(decodedPush(77));
        core.queue.enqueue("ack", new ResultPacket(), true);
        LoginMessage login = new LoginMessage();
        login.decode(new byte[] {1});
        post(login);
        await(() -> PushGlobals.loggedIn && core.queue.size() == 0);
        assertEquals(clientTime, PushGlobals.timestamp);

        // a heartbeat answer records its time and starts the back-off over
        PushGlobals.lastHeartbeatTime = 0;
        PushGlobals.reconnectDelay = 450;
        post(new RawPacket());
        await(() -> PushGlobals.lastHeartbeatTime > 0 && PushGlobals.reconnectDelay == 0);

        DataPacket data = new DataPacket();
        data.messageId = 7;
        data.timestamp = 99;
        data.content = "hello";
        data.payload = new byte[] {'a', 'b', 'c'};
        post(data);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent toApp = shadowOf(app).getNextStartedService();
        assertEquals(GTIntentService.class.getName(), toApp.getComponent().getClassName());
        assertEquals(10001, toApp.getIntExtra("action", 0));
        assertEquals("7", toApp.getStringExtra("taskid"));
        assertEquals("hello", toApp.getStringExtra("payload"));
        assertArrayEquals((byte[]) data.payload, toApp.getByteArrayExtra("body"));
    }

    // The push packet's action (table slot 9), past the point where the hidden service name stops the dispatcher.
    // Hidden: decoded ids are "" (charset ""), so the sequence only becomes the client id's timestamp.
    @Test
    public void pushActionSyncsIdsAndQueuesItsAck() {
        PushGlobals.sequence = 5;
        new ResponseAction().onMessage(decodedPush(77));
        assertEquals(77L, PushGlobals.timestamp);
        assertEquals(HashUtils.hash("77"), PushGlobals.clientId);
        assertEquals(5L, PushGlobals.sequence);

        PushGlobals.messageId = "known";
        PushPacket push = new PushPacket();
        push.sequence = 41;
        push.taskId = "task";
        push.messageId = "msg";
        new ResponseAction().onMessage(push);
        assertEquals(41L, PushGlobals.sequence);
        assertEquals("task", PushGlobals.taskId);
        assertEquals("known", PushGlobals.messageId);
        assertEquals(2, core.queue.size());
        PushGlobals.messageId = null;
    }

    @Test
    public void loginRefusedKeepsAcksWaiting() {
        core.queue.enqueue("ack", new ResultPacket(), true);
        assertTrue(PushDispatcher.getInstance().onMessage(new LoginMessage()));
        assertFalse(PushGlobals.loggedIn);
        assertEquals(1, core.queue.size());
        assertFalse(PushDispatcher.getInstance().onMessage(null));
    }

    // --- Connection events (PushDispatcher.onEvent) ---

    // Hidden: a connect event first asks TransportManager (service name "", throws): nothing is reset or dropped.
    // A close stops a running push and tells the app it is offline, then stops at the same place in the link's stop().
    @Test
    public void connectStopsAtTheTransportAndCloseStopsPush() throws Exception {
        PushGlobals.reconnectDelay = 300;
        ConcreteTextFrame pending = new ConcreteTextFrame("", null);
        pending.doTime = System.currentTimeMillis() + 3_600_000L;
        executor.submit(pending);
        post(new ConnectEvent());
        Robolectric.buildService(PushService.class).create(); // the service's start starts push
        PushGlobals.loggedIn = true;
        JsonSeq.lastSeq = 12;
        post(new CloseEvent());
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(300L, PushGlobals.reconnectDelay);
        assertTrue(executor.taskQueue.queue.remove(pending));
        assertFalse(PushGlobals.running);
        assertFalse(PushGlobals.loggedIn);
        assertEquals(10007, shadowOf(app).getNextStartedService().getIntExtra("action", 0));
        assertEquals(12L, JsonSeq.lastSeq);
    }

    // With push not running the close resets the sequence; the link's keys come from the native key
    // store, which is not loaded, so the heartbeat is not rescheduled.
    @Test
    public void closeWithoutLinkKeysLeavesTheHeartbeat() {
        PushGlobals.reportEnabled = true;
        JsonSeq.lastSeq = 12;
        long next = HeartbeatTask.getInstance().doTime;
        assertFalse(PushDispatcher.getInstance().onEvent(new CloseEvent()));
        assertEquals(-1L, JsonSeq.lastSeq);
        assertEquals(next, HeartbeatTask.getInstance().doTime);
        PushGlobals.reportEnabled = false;
    }

    // --- Heartbeat and reconnect timers (PushDispatcher.initServices, sendHeartbeatRequest) ---

    @Test
    public void timersAreScheduledOnceAndTheReconnectTimerSendsAHeartbeat() throws Exception {
        assertTrue(PushGlobals.reconnectScheduled && PushGlobals.heartbeatScheduled);
        await(() -> executor.taskQueue.queue.contains(ReconnectTask.getInstance()));
        int submitted = executor.taskQueue.sequence.get();
        // by hand: online and connected follow isNetworkConnected(), false under the hidden service name
        PushGlobals.online = true;
        PushGlobals.loggedIn = true;
        core.connectionManager.connected = true;
        ReconnectTask.getInstance().run();
        assertEquals(submitted, executor.taskQueue.sequence.get());
        boolean heartbeatSent = false;
        for (Frame frame : com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue) {
            heartbeatSent |= ((ConcreteTextFrame) frame).payload instanceof RawPacket;
        }
        assertTrue(heartbeatSent);
    }

    // Offline the timer waits the back-off's delay, in the back-off's unit (ms): 20 minutes when none is under way.
    @Test
    public void offlineReconnectTimerSendsNothingAndWaitsItsInterval() {
        PushGlobals.loggedIn = true;
        core.connectionManager.connected = true; // by hand, as above: only online stops the heartbeat here
        ReconnectTask.getInstance().run();
        assertTrue(com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().offerQueue.isEmpty());
        assertTrue(ReconnectTask.getInstance().doTime > System.currentTimeMillis() + 1_100_000L);
        PushGlobals.reconnectDelay = 300;
        ReconnectTask.getInstance().run();
        assertTrue(ReconnectTask.getInstance().doTime <= System.currentTimeMillis() + 300);
    }

    // --- SDK API commands (PushDispatcher.dispatchCommand; nothing in the tree calls it yet) ---

    // An SDK command reaches dispatchCommand as the service intent's bundle. Hidden: the command is read
    // under key "" and every command name is "", so no command (and no daily count) is reached: only the
    // session id is cleared and nothing is cached, sent or reported; the link stays logged in.
    @Test
    public void sdkCommandClearsTheSessionOnly() {
        PushGlobals.sessionId = "session";
        PushGlobals.loggedIn = true;
        PushGlobals.clientId = "cid";
        int count = PushGlobals.retryCount;
        int cached = MessageStore.getInstance().messages.size();
        Intent command = new Intent(app, PushService.class).putExtra("", "sendMessage");
        Robolectric.buildService(PushService.class, command).create().startCommand(0, 1);
        assertNull(PushGlobals.sessionId);
        assertTrue(PushGlobals.loggedIn);
        assertEquals(count, PushGlobals.retryCount);
        assertEquals(cached, MessageStore.getInstance().messages.size());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
