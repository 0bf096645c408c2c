/*
 * Tests the shared AsyncExecutor: the order in which it runs submitted frames, and delivery of
 * queued events to a registered handler after flush and after the alarm broadcast. It also covers
 * refusal of processed events and stopped frames, and group bookkeeping in a WorkerPool. setUp
 * starts the executor on the Robolectric application and registers a handler that copies each
 * packet it gets into EVENTS. Results are observed through latches and that queue, always with
 * timed waits so a stuck executor fails the test instead of hanging it.
 */
package com.igexin.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.base.core.task.AlarmTaskManager;
import com.igexin.base.core.task.Frame;
import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.core.task.api.EventHandler;
import com.igexin.push.net.event.CloseEvent;
import com.igexin.push.net.event.ConnectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    /**
     * Static so the anonymous handler can reach it. setUp clears it after registering, so packets
     * left from earlier tests cannot satisfy a later poll.
     */
    private static final BlockingQueue<EncodedPacket> EVENTS = new LinkedBlockingQueue<>();
    private AsyncExecutor executor;

    /**
     * A frame that appends its name to a shared log and counts down a latch when run. An optional
     * gate makes it wait up to five seconds first, which lets a test keep the executor busy while
     * more frames queue.
     */
    private static final class Step extends Frame {
        final String name;
        final List<String> log;
        final CountDownLatch done;
        CountDownLatch gate;

        Step(String name, List<String> log, CountDownLatch done) {
            super(-1);
            this.name = name;
            this.log = log;
            this.done = done;
        }

        @Override
        public void execute() {
            try {
                if (gate != null) {
                    gate.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            // The log is a plain ArrayList written from executor threads, so adds synchronize on
            // the list itself.
            synchronized (log) {
                log.add(name);
            }
            done.countDown();
        }
    }

    @Before
    public void setUp() {
        executor = AsyncExecutor.getInstance();
        executor.start(RuntimeEnvironment.getApplication());
        executor.registerCallback(new EventHandler() {
            @Override
            public long getId() {
                return 4242;
            }

            @Override
            public boolean handle(EncodedPacket packet) {
                EVENTS.offer(packet);
                return false;
            }
        });
        EVENTS.clear();
    }

    @Test
    public void tasksRunByTimeThenPriorityThenCreation() throws Exception {
        List<String> log = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(5);
        CountDownLatch gate = new CountDownLatch(1);
        Step blocker = new Step("blocker", log, done);
        blocker.gate = gate;
        // The blocker goes in first and gets 100 ms to start. It then holds the executor at its
        // gate while the other four queue up.
        executor.submit(blocker);
        Thread.sleep(100);
        Step later = new Step("later", log, done);
        // Although queued before first, later is not due until 150 ms after submission, so it
        // should run last.
        later.setDelay(150, TimeUnit.MILLISECONDS);
        executor.submit(later);
        executor.submit(new Step("first", log, done));
        Thread.sleep(5); // creation times differ (ties fall to hash order)
        executor.submit(new Step("second", log, done));
        // Passing true is expected to put urgent ahead of first and second, even though it was
        // created after both.
        executor.submit(new Step("urgent", log, done), true);
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Worked order: blocker was already running; urgent comes next on priority; first beats
        // second on creation time; later waits out its delay.
        assertEquals(Arrays.asList("blocker", "urgent", "first", "second", "later"), log);
    }

    @Test
    public void eventsReachTheRegisteredHandler() throws Exception {
        ConnectEvent event = new ConnectEvent();
        // enqueue reports true when it accepts the event, and flush is expected to get it to the
        // handler within the five-second poll.
        assertTrue(executor.enqueue(event));
        executor.flush();
        assertEquals(event, EVENTS.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void processedEventIsNotPostedAgain() {
        ConnectEvent event = new ConnectEvent();
        event.setProcessed(true);
        // An event already marked processed is refused by enqueue.
        assertTrue(!executor.enqueue(event));
    }

    // The alarm broadcast wakes the dispatcher, which then hands out the queued events.
    @Test
    public void alarmBroadcastWakesTheDispatcher() throws Exception {
        Thread.sleep(100);
        CloseEvent event = new CloseEvent();
        executor.enqueue(event);
        // onReceive is called directly with the executor's own alarmAction and no alarm set; the
        // queued event must still reach the handler.
        executor.onReceive(RuntimeEnvironment.getApplication(),
                new Intent(executor.alarmAction));
        assertEquals(event, EVENTS.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void stoppedTaskIsRefused() {
        Step step = new Step("x", new ArrayList<>(), new CountDownLatch(1));
        step.stopped = true;
        // A frame whose stopped flag is set makes execute return false.
        assertTrue(!executor.execute(step, false, true));
    }

    // An idle worker that takes a grouped task from the hand-off queue is entered for that group.
    @Test
    public void idleWorkerTakingAGroupedTaskKeepsTheGroup() throws Exception {
        // WorkerPool is an inner class, so it is built through the executor instance with
        // executor.new.
        AlarmTaskManager.WorkerPool pool = executor.new WorkerPool();
        List<String> log = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        // This extra worker runs plain and, once idle, is the one that should take grouped from
        // the hand-off queue.
        pool.addExtraWorker(new Step("plain", log, done));
        Step grouped = new Step("grouped", log, done);
        grouped.groupId = 7;
        grouped.gate = new CountDownLatch(1);
        long until = System.currentTimeMillis() + 5000;
        // offer can return false until the queue accepts. It is retried every millisecond until
        // the shared five-second deadline.
        while (!pool.handoffQueue.offer(grouped) && System.currentTimeMillis() < until) {
            Thread.sleep(1);
        }
        // grouped waits on its gate, so its worker stays entered under group 7 while the map is
        // polled.
        while (pool.groupWorkers.get(7) == null && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        assertTrue(pool.groupWorkers.get(7) != null);
        // Opening the gate lets grouped finish, and the latch then reaches zero from both steps.
        grouped.gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
