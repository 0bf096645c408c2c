package com.igexin.push.core.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.base.core.task.Frame;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.net.packet.AckPacket;
import com.igexin.push.protocol.MessagePacket;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.PushService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dispatcher's uplinks (log, time, cached messages, device report) on a started core and a logged-in link. */
@RunWith(RobolectricTestRunner.class)
public class UplinkTest {
    private final MessageStore store = MessageStore.getInstance();

    @Before
    public void setUp() {
        DbHolder.instance = null;
        Robolectric.buildService(PushService.class).create();
        DbHolder.get().connectionManager.connected = true; // by hand: tryStart needs isNetworkConnected(), false (hidden strings)
        PushGlobals.loggedIn = true;
        PushGlobals.clientId = "cid";
        store.messages.clear();
        ConnectionManager.getInstance().offerQueue.clear();
    }

    @After
    public void tearDown() {
        PushGlobals.loggedIn = false;
        ConnectionManager.getInstance().offerQueue.clear();
    }

    private static MessagePacket sent() {
        Frame frame = ConnectionManager.getInstance().offerQueue.poll();
        return frame == null ? null : (MessagePacket) ((ConcreteTextFrame) frame).payload;
    }

    // waits until the executor has run what was queued before
    private static void drain() throws InterruptedException {
        Thread.sleep(2);
        CountDownLatch done = new CountDownLatch(1);
        AsyncExecutor.getInstance().execute(new PushTask() {
            @Override
            public void run() {
                done.countDown();
            }
        }, false, true);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void logTimeAndCachedMessageUplinksReachTheLink() throws Exception {
        PushDispatcher.sendLogMessage("hello");
        MessagePacket log = sent();
        assertTrue(log instanceof AckPacket);
        assertEquals(128, log.kind);
        assertEquals("cid", log.extraText);
        // Hidden: both JSON keys are "", so the message replaces the log's type
        assertEquals(new JSONObject().put("", "hello").toString(), log.payload);

        long before = System.currentTimeMillis();
        PushDispatcher.sendTimeReport();
        long time = Long.parseLong(new JSONObject((String) sent().payload).getString(""));
        assertTrue(time >= before && time <= System.currentTimeMillis());

        // Hidden: the extra's key is "" as well
        PushMessage cached = new PushMessage(5L, "{\"\":\"aGk=\"}", (byte) 1, before - 30_000L);
        store.addMessage(cached);
        PushDispatcher.resendCachedMessage();
        MessagePacket resent = sent();
        assertEquals(cached.content, resent.payload);
        assertArrayEquals("hi".getBytes(), (byte[]) resent.extra);
        assertEquals(1, cached.attempts);
        assertTrue(cached.timestamp >= before);

        // Hidden: the log folder's path is "", which never exists: nothing is listed or deleted
        PushDispatcher.deleteExpiredFiles();
        assertNull(sent());
    }

    @Test
    public void onlyMessagesOlderThan20sAndUnderTheRetryCapAreResent() {
        long now = System.currentTimeMillis();
        PushMessage tried = new PushMessage(1L, "{}", (byte) 1, now - 60_000L);
        tried.attempts = 2;
        store.addMessage(tried);
        store.addMessage(new PushMessage(2L, "{}", (byte) 1, now));
        PushDispatcher.resendCachedMessage();
        assertNull(sent());

        PushMessage due = new PushMessage(3L, "{}", (byte) 1, now - 21_000L);
        due.attempts = 1;
        store.addMessage(due);
        PushDispatcher.resendCachedMessage();
        assertEquals("{}", sent().payload);
        assertEquals(2, due.attempts);
        PushDispatcher.resendCachedMessage();
        assertNull(sent());
    }

    @Test
    public void deviceReportCountsTheDayAndStopsAtTheWifiCheck() throws Exception {
        PushGlobals.mode = 4;
        PushGlobals.total = 0L;
        long before = System.currentTimeMillis();
        PushDispatcher.getInstance().reportDeviceInfo();
        // a day has passed since the count began: it starts again at 0, then counts this report
        assertEquals(1, PushGlobals.mode);
        assertTrue(PushGlobals.total >= before);
        drain();
        // Hidden: the wifi check asks for system service "", gets null and throws: the report is neither cached nor sent
        assertTrue(store.messages.isEmpty());
        assertNull(sent());
    }

    @Test
    public void atMostSixDeviceReportsADay() {
        PushGlobals.total = System.currentTimeMillis();
        PushGlobals.mode = 5;
        PushDispatcher.getInstance().reportDeviceInfo();
        assertEquals(6, PushGlobals.mode);
        PushDispatcher.getInstance().reportDeviceInfo();
        assertEquals(6, PushGlobals.mode);
    }
}
