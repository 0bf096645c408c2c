/*
 * Drives the stats upload through UploadLauncher and inspects the UploadManager singleton's
 * pending maps and executor directly. Each test starts the launcher with event and counter sending
 * on or off. It then calls drain, which waits until the manager's executor has run the tasks
 * queued before it, so the assertions see the effect of enqueueEvent and enqueueCounter. Pending
 * events are grouped under their sdkType as a string and pending counters under sdkType followed
 * by appKey; two counters with the same fields end up in one entry with their counts added.
 */
package com.xiaomi.upload.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.a.a.StatsConfig;
import com.xiaomi.a.a.StatsEvent;
import com.xiaomi.a.a.StatsCounter;
import com.xiaomi.a.a.StatsBase;
import com.xiaomi.cache.MessageCache;
import com.xiaomi.cache.StatsCacheImpl;
import com.xiaomi.push.TimestampStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The stats upload from the app's start: events and counters recorded, kept and flushed. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiUploadTest {
    private Application app;
    private UploadManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = UploadManager.getInstance(app);
        // The singleton may still hold the Application of an earlier test, so this test's one is
        // set on it.
        manager.context = app;
    }

    /** Starts the upload; with sending on, the first periodic upload runs at once: wait for it. */
    private void start(boolean send, boolean counters) throws Exception {
        UploadLauncher.init(app, new StatsConfig.Builder().setEventUploadEnabled(send).setCounterUploadEnabled(counters).build(app), new MessageCache(app), new StatsCacheImpl(app));
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s until the timestamp store holds a nonzero value for the
        // "" entry, which is taken as the sign that the first periodic upload has run. The loop is
        // skipped when both flags are off, because then no upload is expected.
        while ((send || counters) && TimestampStore.get(app).read("", "") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        drain();
    }

    private void drain() throws Exception {
        // An empty task submitted after the earlier ones acts as a barrier only while the executor
        // runs tasks in order. If it is not done within 5 s, get throws TimeoutException and the
        // test fails.
        manager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    private static StatsEvent event() {
        StatsEvent event = new StatsEvent();
        event.sdkType = 1000;
        event.appKey = "key";
        return event;
    }

    private static StatsCounter counter(long count) {
        StatsCounter counter = new StatsCounter();
        counter.sdkType = 1000;
        counter.appKey = "key";
        counter.eventType = 7;
        counter.count = count;
        counter.sum = 1;
        return counter;
    }

    @Test
    public void appStartAttachesTheStores() {
        assertTrue(manager.eventListener instanceof MessageCache);
        assertTrue(manager.counterListener instanceof StatsCacheImpl);
        // No start call is made here, so this is the config set at app start, with event sending
        // off.
        assertFalse(manager.getConfig().eventUploadEnabled);
    }

    @Test
    public void eventIsKeptUntilTenThenFlushed() throws Exception {
        start(true, false);
        UploadLauncher.enqueueEvent(app, event());
        drain();
        // The group key "1000" is the event's sdkType 1000 turned into a string; one event stays
        // pending below the flush point.
        assertEquals(1, manager.pendingEvents.get("1000").size());
        for (int i = 0; i < 9; i++) {
            UploadLauncher.enqueueEvent(app, event());
        }
        // 1 + 9 = 10 events reach the flush point, and the flush empties the whole map, not just
        // the one group.
        drain();
        assertTrue(manager.pendingEvents.isEmpty());
    }

    @Test
    public void eventsAreDroppedWhileSendingIsOff() throws Exception {
        start(false, false);
        // The singleton's maps can still hold entries from an earlier start, so they are emptied
        // before the check.
        manager.pendingEvents.clear();
        UploadLauncher.enqueueEvent(app, event());
        drain();
        assertTrue(manager.pendingEvents.isEmpty());
    }

    @Test
    public void countersOfOneKeyAreAdded() throws Exception {
        start(false, true);
        manager.pendingCounters.clear();
        UploadLauncher.enqueueCounter(app, counter(2));
        UploadLauncher.enqueueCounter(app, counter(3));
        drain();
        // The key "1000key" is sdkType 1000 followed by appKey "key". Counts 2 and 3 merge into
        // one entry holding 5.
        HashMap<String, StatsBase> group = manager.pendingCounters.get("1000key");
        assertEquals(1, group.size());
        assertEquals(5L, ((StatsCounter) group.values().iterator().next()).count);
    }
}
