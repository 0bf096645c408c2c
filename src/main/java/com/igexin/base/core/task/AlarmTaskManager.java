/*
 * Schedules and runs Frame tasks: a TaskQueue ordered by compare feeds one dispatch thread, which
 * runs synchronous frames inline and passes asynchronous ones to a lazily built WorkerPool that
 * keeps frames sharing a nonzero groupId on one worker. Failures and other EncodedPacket events
 * pass through the EventQueue, and drainQueue delivers them under queueLock to the EventHandlers
 * added by registerCallback. As a BroadcastReceiver the class tracks screen state, wakes the
 * dispatch thread on some broadcasts and uses AlarmManager for a wake alarm and a repeat alarm
 * that triggers a connection flush. register must run before any alarm can be set, and it is also
 * what starts the dispatch thread.
 */
package com.igexin.base.core.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.EncodedStrings;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.TextFrame;
import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.base.core.task.api.EncodedPacket;
import com.igexin.base.core.task.api.EventHandler;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.base.core.task.api.TaskObserver;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.conn.event.ResetEvent;
import com.igexin.push.conn.event.ResetRequest;
import com.igexin.push.protocol.ControlPacket;
import com.igexin.push.protocol.DataPacket;
import com.igexin.push.conn.protocol.PriorityPacket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance is both the receiver for every action that register subscribes to and the
 * Comparator of frames, so queue order, alarms and dispatch all share the state below.
 */
public class AlarmTaskManager extends BroadcastReceiver implements Comparator {
    public static final String ACTION_PREFIX = "";
    public static final String ACTION_SCREEN_ON = "";
    public static final String ACTION_SCREEN_OFF = "";
    public static final String ACTION_ALARM_FIRE = "";
    public static final byte STATE_EXECUTE = -1;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_FINISH = 1;
    public static final byte STATE_STOP = 2;
    public static final byte STATE_ERROR = -128;
    public static final byte PRIORITY_LEVEL = 7;
    public static final String LOG_TAG = AlarmTaskManager.class.getName();
    /**
     * Fallback lead time of 2000 ms, used when an alarm trigger time is negative: a trigger of -1
     * becomes the current time plus 2000.
     */
    public static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2L);
    public String alarmAction;
    public volatile long lastTriggerTime;
    /**
     * Written by onReceive on the broadcast thread and read by setWakeAlarm from other threads,
     * hence volatile; register sets it true because no screen broadcast has arrived yet.
     */
    public volatile boolean screenOn;
    public PowerManager powerManager;
    public AlarmManager alarmManager;
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    public Intent alarmIntent;
    public PendingIntent alarmPendingIntent;
    /**
     * Guards the handlers map; drainQueue holds it for each delivery, while registerCallback only
     * tries it, so a registration made during a delivery fails instead of waiting.
     */
    public final ReentrantLock queueLock = new ReentrantLock();
    public boolean initialized = false;
    /**
     * Keyed by EventHandler.getId(); a packet whose handler id is 0 is offered to every handler in
     * turn, any other id to that handler only.
     */
    public final HashMap<Long, EventHandler> handlers = new HashMap<>(7);
    /**
     * Both constructor arguments are this manager, which is also the Comparator implementing the
     * frame order below.
     */
    public final TaskQueue<Frame> taskQueue = new TaskQueue<>(this, this);
    /**
     * Receives packets from requeueFailed and from failed inline runs on the dispatch thread;
     * drainQueue empties it.
     */
    public final EventQueue eventQueue = new EventQueue();
    /**
     * Created with the manager but only started by register, so nothing is dispatched before that
     * call.
     */
    public final DispatchThread dispatchThread = new DispatchThread();

    /**
     * Frame.taskManager is static, so when more than one manager is built the last one constructed
     * is the one stored there.
     */
    public AlarmTaskManager() {
        Frame.taskManager = this;
    }

    // Orders by execution time, then higher priority first, then creation time.
    private static int compareTasks(Frame frame, Frame frame2) {
        if (frame.doTime < frame2.doTime) {
            return -1;
        }
        if (frame.doTime > frame2.doTime) {
            return 1;
        }
        // Example: two frames with doTime 1000 and priorities 5 and 0 give -1 here, so the
        // priority-5 frame sorts first; the hashCode difference is only reached when time,
        // priority and createTime all match.
        if (frame.priority > frame2.priority) {
            return -1;
        }
        if (frame.priority < frame2.priority) {
            return 1;
        }
        if (frame.createTime < frame2.createTime) {
            return -1;
        }
        if (frame.createTime > frame2.createTime) {
            return 1;
        }
        return frame.hashCode() - frame2.hashCode();
    }

    /**
     * Does nothing before register has built the wake intent; any AlarmManager error is dropped.
     */
    private void cancelWakeAlarm() {
        try {
            if (this.wakePendingIntent != null) {
                this.alarmManager.cancel(this.wakePendingIntent);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Stores the interval in milliseconds: (5, SECONDS) gives 5000.
     */
    private void setDispatchInterval(int i, TimeUnit timeUnit) {
        this.dispatchThread.idleStartTime = TimeUnit.MILLISECONDS.convert((long) i, timeUnit);
    }

    /**
     * Only the first call does work, because initialized is set at the end. When alarms are
     * disabled no receivers or pending intents are made, which leaves wakePendingIntent and
     * alarmPendingIntent null, so the wake alarm and both cancel methods skip AlarmManager, but
     * the dispatch thread still starts.
     */
    public final void register(Context context) {
        if (!this.initialized) {
            if (!DeviceUtils.isAlarmDisabled()) {
                this.powerManager = (PowerManager) context.getSystemService(EncodedStrings._se_v1("").intern());
                this.screenOn = true;
                this.alarmManager = (AlarmManager) context.getSystemService(EncodedStrings._se_v1("").intern());
                String wakePrefix = EncodedStrings._se_v1("").intern();
                // The action is wakePrefix plus the package name, the same one wakeIntent carries
                // below, so wake-alarm broadcasts come back to onReceive.
                context.registerReceiver(this, new IntentFilter(wakePrefix + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(EncodedStrings._se_v1("").intern() + context.getPackageName()));
                context.registerReceiver(this, new IntentFilter(EncodedStrings._se_v1("").intern()));
                context.registerReceiver(this, new IntentFilter(EncodedStrings._se_v1("").intern()));
                StringBuilder sb = new StringBuilder();
                sb.append(EncodedStrings._se_v1("").intern());
                sb.append(context.getPackageName());
                this.alarmAction = sb.toString();
                // Matches the last branch of onReceive, which asks the connection manager to retry
                // its flush.
                context.registerReceiver(this, new IntentFilter(this.alarmAction));
                StringBuilder sb2 = new StringBuilder();
                sb2.append(wakePrefix);
                sb2.append(context.getPackageName());
                this.wakeIntent = new Intent(sb2.toString());
                // Flag 134217728 is PendingIntent.FLAG_UPDATE_CURRENT; the request codes
                // hashCode() and hashCode() + 2 keep the wake and repeat pending intents distinct.
                this.wakePendingIntent = PendingIntent.getBroadcast(context, hashCode(), this.wakeIntent, 134217728);
                hashCode();
                this.alarmIntent = new Intent(this.alarmAction);
                this.alarmPendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, this.alarmIntent, 134217728);
                hashCode();
            }
            // Started even when alarms are disabled, since task dispatch does not depend on
            // alarms.
            this.dispatchThread.start();
            try {
                // Gives the new thread a chance to run before initialized is set; any error from
                // yield is ignored.
                Thread.yield();
            } catch (Throwable unused) {
            }
            this.initialized = true;
        }
    }

    /**
     * Event types strictly between Integer.MIN_VALUE and 0 mark Frame tasks, types from 0 up to
     * but not including Integer.MAX_VALUE mark plain events, and both extremes are never handled.
     * Example: a type -3 frame with failed set skips the handler and returns false, leaving its
     * finish to drainQueue.
     */
    private static boolean dispatchTask(EncodedPacket runnableEventPacket, EventHandler handler) {
        int type = runnableEventPacket.getEventType();
        boolean handled = false;
        if (type > Integer.MIN_VALUE && type < 0) {
            Frame frame = (Frame) runnableEventPacket;
            if (!frame.failed) {
                handled = handler.handle(runnableEventPacket);
            }
            if (handled) {
                frame.finish();
            }
            return handled;
        } else if (type >= 0 && type < Integer.MAX_VALUE) {
            return handler.handle(runnableEventPacket);
        } else {
            return false;
        }
    }

    private boolean enqueueTask(Frame frame) {
        return this.taskQueue != null && this.taskQueue.enqueue(frame);
    }

    /**
     * Fills the frame's type, status, param, listener, delay in milliseconds and observer before
     * queuing it; a null frame throws NullPointerException instead of returning false.
     */
    private boolean scheduleTask(Frame frame, boolean prioritized, int type, long delayMillis, byte status, Object param, TaskListener listener, int observerFlags, TaskObserver observer) {
        if (frame != null) {
            frame.type = type;
            frame.setStatus(status);
            frame.param = param;
            frame.listener = listener;
            frame.setDelay(delayMillis, TimeUnit.MILLISECONDS);
            frame.setObserver(observerFlags, observer);
            return submitTask(frame, prioritized);
        }
        throw new NullPointerException();
    }

    private boolean removeByClass(Class<?> cls) {
        return this.taskQueue != null && this.taskQueue.removeByClass(cls);
    }

    /**
     * Empties the underlying queue directly and reports true whenever the queue exists, even if it
     * was already empty.
     */
    private boolean clearTasks() {
        TaskQueue<Frame> queue = this.taskQueue;
        if (queue != null) {
            queue.queue.clear();
            return true;
        }
        return false;
    }

    /**
     * Only arms the alarm while the screen is on; type 0 is RTC_WAKEUP, so the device wakes at the
     * wall-clock time and the broadcast lands in onReceive's wake branch.
     */
    @TargetApi(19)
    public final void setWakeAlarm(long triggerAt) {
        if (this.screenOn) {
            StringBuilder sb = new StringBuilder();
            sb.append(EncodedStrings._se_v1("").intern());
            sb.append(new SimpleDateFormat(EncodedStrings._se_v1("").intern(), Locale.getDefault()).format(new Date(triggerAt)));
            long time = triggerAt;
            DebugLog.log(sb.toString());
            // The logged time is the requested one; a negative request is replaced only after
            // logging, e.g. -1 becomes now plus 2000 ms.
            if (time < 0) {
                time = System.currentTimeMillis() + DELAY_MILLIS;
            }
            try {
                if (this.wakePendingIntent != null) {
                    try {
                        // setExact exists from API 19; if it throws, set is used instead, which
                        // may deliver later than requested on newer releases.
                        this.alarmManager.setExact(0, time, this.wakePendingIntent);
                    } catch (Throwable unused) {
                        this.alarmManager.set(0, time, this.wakePendingIntent);
                    }
                }
            } catch (Throwable th) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(EncodedStrings._se_v1("").intern());
                sb2.append(th.toString());
                DebugLog.log(sb2.toString());
            }
        }
    }

    /**
     * Returns false when the lock is busy, when a handler with the same id is already present, or
     * on any error, so the first handler with an id keeps its slot.
     */
    public final boolean registerCallback(EventHandler handler) {
        ReentrantLock reentrantLock = this.queueLock;
        if (!reentrantLock.tryLock()) {
            return false;
        }
        try {
            if (this.handlers.containsKey(Long.valueOf(handler.getId()))) {
                return false;
            }
            this.handlers.put(Long.valueOf(handler.getId()), handler);
            return true;
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append(EncodedStrings._se_v1("").intern());
            sb.append(th.toString());
            DebugLog.log(sb.toString());
            return false;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Cancelled or finished frames are refused. Prioritized frames whose payload is a
     * PriorityPacket get Integer.MAX_VALUE; other prioritized frames get the next sequence value,
     * so with equal doTime a later submission (n+2) sorts ahead of an earlier one (n+1);
     * unprioritized frames get 0.
     */
    public final boolean submitTask(Frame frame, boolean prioritized) {
        if (frame == null) {
            throw new NullPointerException();
        } else if (frame.cancelled || frame.finished) {
            return false;
        } else {
            TaskQueue<Frame> queue = this.taskQueue;
            int priority = 0;
            if (frame instanceof TextFrame && ((TextFrame) frame).payload instanceof PriorityPacket) {
                if (prioritized) {
                    priority = Integer.MAX_VALUE;
                }
            } else if (prioritized) {
                priority = queue.sequence.incrementAndGet();
            }
            frame.priority = priority;
            return queue.add(frame);
        }
    }

    /**
     * Runs the frame inline on the caller's thread only when immediate is true and prioritized is
     * false; immediate with prioritized queues it as prioritized, and immediate false queues it
     * unprioritized. Stopped frames are refused.
     */
    public final boolean executeTask(Frame frame, boolean immediate, boolean prioritized) {
        if (frame == null) {
            throw new NullPointerException();
        } else if (frame.stopped) {
            return false;
        } else {
            if (!immediate || prioritized) {
                return submitTask(frame, prioritized && immediate);
            }
            frame.beforeExecute();
            try {
                frame.execute();
                frame.afterExecute();
                return true;
            } catch (Exception e) {
                // On failure the frame is marked failed, posted as an event through requeueFailed
                // and the dispatch thread is interrupted, which makes it drain the event queue so
                // handlers see the failure.
                frame.failed = true;
                frame.exception = e;
                frame.onError();
                frame.afterError();
                requeueFailed(frame);
                interruptDispatch();
                return false;
            } finally {
                // Failed frames are not finished here; their completion is left to the event
                // delivery path.
                if (!frame.failed) {
                    frame.finish();
                }
            }
        }
    }

    /**
     * Posts an EncodedPacket to the event queue unless it has already been processed. Null returns
     * false, a non-packet object throws ClassCastException, and a packet that drainQueue has
     * already taken returns false, so each packet is queued again at most until it is delivered.
     */
    public final boolean requeueFailed(Object obj) {
        if (obj == null) {
            return false;
        }
        obj.hashCode();
        try {
            if (obj instanceof DataPacket) {
                ((DataPacket) obj).hashCode();
            }
        } catch (Exception unused) {
        }
        obj.hashCode();
        StringBuilder sb = new StringBuilder();
        sb.append(EncodedStrings._se_v1("").intern());
        sb.append(obj.getClass().getName());
        sb.append(EncodedStrings._se_v1("").intern());
        sb.append(obj.hashCode());
        DebugLog.log(sb.toString());
        if (!(obj instanceof EncodedPacket)) {
            throw new ClassCastException(EncodedStrings._se_v1("").intern());
        }
        EncodedPacket encodedPacket = (EncodedPacket) obj;
        if (encodedPacket.isProcessed()) {
            return false;
        }
        encodedPacket.setProcessed(false);
        // Reset events and requests notify the event queue before being offered, so the queue can
        // react before they are delivered.
        if ((obj instanceof ResetEvent) || (obj instanceof ResetRequest)) {
            this.eventQueue.onResetEvent();
            DebugLog.log(EncodedStrings._se_v1("").intern());
        }
        this.eventQueue.offer(encodedPacket);
        return true;
    }

    /**
     * Same fallback rules as setWakeAlarm but on the repeat intent and regardless of screen state;
     * it checks the disabled flag itself because alarmManager is never set when alarms are
     * disabled.
     */
    @TargetApi(19)
    public final void setRepeatAlarm(long triggerAt) {
        if (!DeviceUtils.isAlarmDisabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(EncodedStrings._se_v1("").intern());
            sb.append(new SimpleDateFormat(EncodedStrings._se_v1("").intern(), Locale.getDefault()).format(new Date(triggerAt)));
            long time = triggerAt;
            DebugLog.log(sb.toString());
            if (time < 0) {
                time = System.currentTimeMillis() + DELAY_MILLIS;
            }
            try {
                try {
                    this.alarmManager.setExact(0, time, this.alarmPendingIntent);
                } catch (Exception unused) {
                    this.alarmManager.set(0, time, this.alarmPendingIntent);
                }
            } catch (Throwable unused2) {
            }
        }
    }

    /**
     * Earliest doTime first, then higher priority, then earlier createTime, then hashCode
     * difference. Example: equal doTime 5000 with priorities Integer.MAX_VALUE and 3 puts the
     * MAX_VALUE frame first.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Frame frame = (Frame) o1;
        Frame frame2 = (Frame) o2;
        if (frame.doTime < frame2.doTime) {
            return -1;
        }
        if (frame.doTime > frame2.doTime) {
            return 1;
        }
        if (frame.priority > frame2.priority) {
            return -1;
        }
        if (frame.priority < frame2.priority) {
            return 1;
        }
        if (frame.createTime < frame2.createTime) {
            return -1;
        }
        if (frame.createTime > frame2.createTime) {
            return 1;
        }
        return frame.hashCode() - frame2.hashCode();
    }

    /**
     * Safe to call before register or when alarms are disabled, as the null check skips
     * AlarmManager; errors are dropped.
     */
    public final void cancelRepeatAlarm() {
        try {
            if (this.alarmPendingIntent != null) {
                this.alarmManager.cancel(this.alarmPendingIntent);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * An interrupt breaks the dispatch thread out of queue.take; the exception is swallowed there,
     * the frame stays null and the thread calls drainQueue, which is how posted events get
     * delivered promptly.
     */
    public final void interruptDispatch() {
        if (this.dispatchThread != null && !this.dispatchThread.isInterrupted()) {
            this.dispatchThread.interrupt();
        }
    }

    /**
     * Runs until the event queue is empty or poll returns null, delivering each packet under
     * queueLock.
     */
    public final void drainQueue() {
        while (!this.eventQueue.isEmpty()) {
            EncodedPacket runnableEventPacket = this.eventQueue.poll();
            if (runnableEventPacket == null) {
                return;
            }
            // Marked processed before delivery, so a requeueFailed call for the same packet while
            // it is being handled returns false.
            runnableEventPacket.setProcessed(true);
            ReentrantLock reentrantLock = this.queueLock;
            reentrantLock.lock();
            boolean z = false;
            try {
                try {
                    if (!this.handlers.isEmpty()) {
                        long handlerId = runnableEventPacket.getHandlerId();
                        // With id 0 every handler is tried in HashMap order, which is unspecified,
                        // and the first one returning true stops the search.
                        if (handlerId == 0) {
                            for (EventHandler handler : this.handlers.values()) {
                                z = dispatchTask(runnableEventPacket, handler);
                                if (z) {
                                    break;
                                }
                            }
                        } else {
                            // An id with no registered handler leaves the packet unhandled.
                            EventHandler handler2 = this.handlers.get(Long.valueOf(handlerId));
                            if (handler2 != null) {
                                z = dispatchTask(runnableEventPacket, handler2);
                            }
                        }
                    }
                } catch (Throwable th) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(EncodedStrings._se_v1("").intern());
                    sb.append(th.toString());
                    DebugLog.log(sb.toString());
                }
            } finally {
                // Unhandled frame tasks are still marked as finished.
                if (!z) {
                    int type = runnableEventPacket.getEventType();
                    if (type > Integer.MIN_VALUE && type < 0) {
                        ((Frame) runnableEventPacket).finish();
                    }
                }
                reentrantLock.unlock();
            }
            // Runs after the lock is released, so control-event bookkeeping in the event queue
            // happens outside queueLock.
            if (runnableEventPacket instanceof ControlPacket) {
                this.eventQueue.onControlEvent();
                DebugLog.log(EncodedStrings._se_v1("").intern());
            }
        }
    }

    /**
     * Four cases by action: one marks the screen on and re-arms the wake alarm for the queue's
     * next wake time, one marks it off, actions with either of two prefixes interrupt the dispatch
     * thread, and alarmAction asks the connection manager to retry its flush.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (EncodedStrings._se_v1("").intern().equals(intent.getAction())) {
            this.screenOn = true;
            DebugLog.log(EncodedStrings._se_v1("").intern());
            // Zero or a negative next wake time means nothing is waiting, so no alarm is set.
            if (this.taskQueue.nextWakeTime.get() > 0) {
                setWakeAlarm(this.taskQueue.nextWakeTime.get());
            }
        } else if (EncodedStrings._se_v1("").intern().equals(intent.getAction())) {
            this.screenOn = false;
            DebugLog.log(EncodedStrings._se_v1("").intern());
        } else if (intent.getAction().startsWith(EncodedStrings._se_v1("").intern()) || intent.getAction().startsWith(EncodedStrings._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();
            StringBuilder sb = new StringBuilder();
            sb.append(EncodedStrings._se_v1("").intern());
            sb.append(this.screenOn);
            DebugLog.log(sb.toString());
            interruptDispatch();
        } else if (this.alarmAction.equals(intent.getAction())) {
            Calendar instance = Calendar.getInstance();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(EncodedStrings._se_v1("").intern());
            sb2.append(instance.getTime().toLocaleString());
            Log.i(LOG_TAG, sb2.toString());
            DebugLog.log(EncodedStrings._se_v1("").intern());
            try {
                DebugLog.log(EncodedStrings._se_v1("").intern());
                // Errors from the flush retry are ignored so the receiver always returns normally.
                ConnectionManager.getInstance().retryFlush();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Runs asynchronous frames on threads made by threadFactory. With coreSize 0 a frame goes to
     * the SynchronousQueue, whose offer succeeds only if an idle worker is waiting; otherwise a
     * new worker is started with the frame as its first task, up to maxSize. Frames with a nonzero
     * groupId go to the worker recorded for that group, which runs them in order.
     */
    public final class WorkerPool {
        /**
         * Changed only under lock, in newWorker and onWorkerExit; other reads are unlocked.
         */
        public volatile int threadCount;
        public final ReentrantLock lock = new ReentrantLock();
        public final BlockingQueue<Frame> handoffQueue = new SynchronousQueue<>();
        /**
         * Maps a groupId to the worker currently owning that group; entries are added and removed
         * under lock.
         */
        public final HashMap<Integer, Worker> groupWorkers = new HashMap<>();
        /**
         * Idle time in nanoseconds that a worker above coreSize waits for a hand-off before its
         * takeTask returns null.
         */
        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        public volatile int coreSize = 0;
        public ThreadFactory threadFactory = new WorkerThreadFactory();
        public volatile int maxSize = Integer.MAX_VALUE;

        /**
         * Routes a frame the same way the dispatch thread does: to its group's worker if one
         * exists, else to a core worker, else the hand-off queue, else a new extra worker.
         */
        private void dispatch(Frame frame) {
            Objects.requireNonNull(frame);
            if (frame.groupId != 0) {
                ReentrantLock lock = this.lock;
                lock.lock();
                try {
                    Worker worker = groupWorkers.get(frame.groupId);
                    if (worker != null) {
                        worker.tasks.offer(frame);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            // Example with the default coreSize 0: threadCount >= 0 always holds, so the hand-off
            // is tried first; with no idle worker it fails and addExtraWorker starts a thread for
            // the frame.
            if (threadCount >= coreSize || !addCoreWorker(frame)) {
                if (handoffQueue.offer(frame)) {
                    if (threadCount == 0) {
                        ensureWorker();
                    }
                } else {
                    addExtraWorker(frame);
                }
            }
        }

        private void enqueue(Frame frame) {
            if (threadCount >= coreSize || !addCoreWorker(frame)) {
                if (!handoffQueue.offer(frame)) {
                    addExtraWorker(frame);
                    return;
                }
                if (threadCount == 0) {
                    ensureWorker();
                }
            }
        }

        /**
         * Callers hold lock. The thread is counted only if the factory returned one and is started
         * by the caller after unlocking; a frame with a group registers the new worker as that
         * group's owner.
         */
        private Thread newWorker(Frame frame) {
            Worker worker = new Worker(frame);
            if (frame != null) {
                int groupId = frame.groupId;
                if (groupId != 0) {
                    groupWorkers.put(groupId, worker);
                }
            }
            Thread thread = threadFactory.newThread(worker);
            if (thread != null) {
                threadCount++;
            }
            return thread;
        }

        /**
         * Starts one worker if fewer than max(coreSize, 1) exist and the hand-off queue reports
         * contents; the thread starts after the lock is released.
         */
        public final void ensureWorker() {
            ReentrantLock lock = this.lock;
            lock.lock();
            Thread thread;
            try {
                int count = threadCount;
                int max = Math.max(coreSize, 1);
                thread = null;
                if (count < max && !handoffQueue.isEmpty()) {
                    thread = newWorker(null);
                }
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        /**
         * Starts a worker for the frame only while threadCount is below coreSize; false means the
         * caller must route the frame elsewhere.
         */
        public final boolean addCoreWorker(Frame frame) {
            ReentrantLock lock = this.lock;
            lock.lock();
            Thread thread;
            try {
                if (threadCount < coreSize) {
                    thread = newWorker(frame);
                } else {
                    thread = null;
                }
            } finally {
                lock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        // Returns true when the worker still has group tasks and must keep running.
        public final boolean onWorkerExit(Worker worker) {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                // The count is decremented first; when it reaches 0 and hand-offs remain, a
                // replacement worker is started; otherwise a worker with queued group tasks
                // reports true so its run loop carries on. On every path that returns false its
                // group mapping is removed.
                if (--threadCount == 0 && !handoffQueue.isEmpty()) {
                    Thread thread = newWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.tasks.isEmpty()) {
                    return true;
                }
                groupWorkers.remove(Integer.valueOf(worker.groupId));
            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Above coreSize a worker waits keepAliveNanos and gets null on timeout, which ends its
         * run loop; at or below it blocks in take. Interrupts are ignored and the wait starts
         * over.
         */
        public final Frame takeTask() {
            while (true) {
                try {
                    do {
                        Frame frame = threadCount > coreSize ? handoffQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS) : handoffQueue.take();
                        if (frame != null) {
                            return frame;
                        }
                    } while (!handoffQueue.isEmpty());
                    return null;
                } catch (InterruptedException unused) {
                }
            }
        }

        /**
         * Bounded by maxSize, Integer.MAX_VALUE by default, so in practice a new thread is made
         * for each frame that no idle worker takes.
         */
        public final boolean addExtraWorker(Frame frame) {
            ReentrantLock lock = this.lock;
            lock.lock();
            Thread thread;
            try {
                if (threadCount < maxSize) {
                    thread = newWorker(frame);
                } else {
                    thread = null;
                }
            } finally {
                lock.unlock();
            }
            if (thread == null) {
                return false;
            }
            thread.start();
            return true;
        }

        /**
         * Runs firstTask, then tasks of its group from its own queue, then hand-offs; groupId
         * stays set until the group queue has been idle for keepAliveNanos.
         */
        public final class Worker implements Runnable {
            /**
             * Set to the task just completed and cleared when the next one starts; cleanup resets
             * it.
             */
            public Frame lastTask;
            public volatile int groupId;
            public volatile boolean stopRequested;
            public Frame firstTask;
            public final BlockingQueue<Frame> tasks;

            public Worker(Frame firstTask) {
                this.firstTask = firstTask;
                this.tasks = new LinkedBlockingQueue<>();
            }

            private void cleanup() {
                tasks.clear();
                lastTask = null;
            }

            /**
             * The continue inside finally re-enters the while without clearing pending, so an
             * unfinished periodic frame with nonzero doTime runs again at once on this thread, and
             * the loop ends only when it finishes, stops being periodic or has doTime 0.
             */
            private void runTask(Frame frame) {
                if (groupId == 0) {
                    groupId = frame.groupId;
                }
                int pending = 1;
                while (pending != 0) {
                    try {
                        frame.execute();
                        frame.afterExecute();
                    } catch (Exception e) {
                        DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(e.toString()).toString());
                        frame.failed = true;
                        frame.exception = e;
                        frame.afterError();
                        frame.onError();
                        AlarmTaskManager.this.requeueFailed(frame);
                        AlarmTaskManager.this.interruptDispatch();
                    } finally {
                        if (!frame.failed) {
                            frame.finish();
                        }
                        // Periodic tasks with a pending execution time run again.
                        if (!frame.finished && frame.periodic && frame.doTime != 0L) {
                            continue;
                        }
                    }
                    frame = null;
                    pending = 0;
                }
            }

            /**
             * Returns null at once when the worker has no group. On a timeout it rechecks under
             * the pool lock, the same lock the dispatcher holds when offering group frames, so a
             * frame offered just after the timeout is picked up rather than lost; only then is the
             * group dropped.
             */
            private Frame pollGroupTask() {
                while (groupId != 0) {
                    try {
                        Frame frame = tasks.poll(WorkerPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (frame != null) {
                            return frame;
                        }
                        if (tasks.isEmpty()) {
                            ReentrantLock lock = WorkerPool.this.lock;
                            lock.lock();
                            try {
                                if (!tasks.isEmpty()) {
                                    continue;
                                }
                                WorkerPool.this.groupWorkers.remove(Integer.valueOf(groupId));
                                groupId = 0;
                            } finally {
                                lock.unlock();
                            }
                            return null;
                        }
                    } catch (InterruptedException unused) {
                    }
                }
                return null;
            }

            /**
             * Repeats while onWorkerExit reports pending group tasks. Exceptions escaping the task
             * loop are logged and end the pass; Errors still call onWorkerExit and cleanup before
             * being rethrown.
             */
            @Override
            public final void run() {
                boolean keepRunning = true;
                while (keepRunning) {
                    try {
                        try {
                            Frame task = firstTask;
                            firstTask = null;
                            while (true) {
                                if (task == null) {
                                    task = pollGroupTask();
                                    if (task == null) {
                                        // Falls back to the shared hand-off queue only after any
                                        // group work has run dry; null here ends the pass.
                                        task = WorkerPool.this.takeTask();
                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }
                                lastTask = null;
                                // A worker without a group joins the group of the task it just
                                // took and registers under lock, so later frames of that group are
                                // routed to it.
                                if (groupId == 0) {
                                    groupId = task.groupId;
                                    // a group taken from the hand-off queue is entered, so its later tasks come here
                                    if (groupId != 0) {
                                        ReentrantLock lock = WorkerPool.this.lock;
                                        lock.lock();
                                        try {
                                            WorkerPool.this.groupWorkers.put(groupId, this);
                                        } finally {
                                            lock.unlock();
                                        }
                                    }
                                }
                                int pending = 1;
                                Frame frame = task;
                                while (pending != 0) {
                                    try {
                                        frame.execute();
                                        frame.afterExecute();
                                    } catch (Exception e) {
                                        DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(e.toString()).toString());
                                        frame.failed = true;
                                        frame.exception = e;
                                        frame.afterError();
                                        frame.onError();
                                        AlarmTaskManager.this.requeueFailed(frame);
                                        AlarmTaskManager.this.interruptDispatch();
                                    } finally {
                                        if (!frame.failed) {
                                            frame.finish();
                                        }
                                        // Same repeat rule as runTask: an unfinished periodic
                                        // frame with a pending doTime is executed again
                                        // immediately.
                                        if (!frame.finished && frame.periodic && frame.doTime != 0L) {
                                            continue;
                                        }
                                    }
                                    pending = 0;
                                    frame = null;
                                }
                                lastTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(e.toString()).toString());
                        }
                    } catch (Throwable th) {
                        if (!WorkerPool.this.onWorkerExit(this)) {
                            cleanup();
                        }
                        throw th;
                    }
                    // Decides whether to run another pass; when not, the group queue and lastTask
                    // are cleared.
                    keepRunning = WorkerPool.this.onWorkerExit(this);
                    if (!keepRunning) {
                        cleanup();
                    }
                }
            }
        }

        /**
         * Names each thread with a fixed prefix plus a counter starting at 1.
         */
        public final class WorkerThreadFactory implements ThreadFactory {
            public final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable runnable) {
                return new Thread(runnable,
                        new StringBuilder(EncodedStrings._se_v1("").intern())
                        .append(counter.incrementAndGet()).toString());
            }
        }
    }

    /**
     * Single consumer of the task queue; the WorkerPool is created by this thread on the first
     * asynchronous frame.
     */
    public final class DispatchThread extends Thread {
        public long idleStartTime;
        public long startTime;
        public WorkerPool workerPool;
        /**
         * When cleared, the loop exits after the current step, the task queue is emptied and the
         * thread ends.
         */
        public volatile boolean running = true;

        public DispatchThread() {
            setName(EncodedStrings._se_v1("").intern());
        }

        private void onIdle() {
        }

        // State -1 runs the fetched task, 1 fetches the next one, 2 drains the event queue.
        @Override
        public final void run() {
            // -2 is THREAD_PRIORITY_FOREGROUND, above the default of 0.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Frame> queue = AlarmTaskManager.this.taskQueue;
            dispatch:
            while (true) {
                Frame frame = null;
                poll:
                while (true) {
                    int state = 1;
                    while (running) {
                        if (state == 2) {
                            AlarmTaskManager.this.drainQueue();
                            continue poll;
                        }
                        if (state != -1 && state != 0 && state != 1) {
                            continue;
                        }
                        if (state != 1) {
                            if (state == -1) {
                                try {
                                    frame.beforeExecute();
                                    frame.hashCode();
                                    // Asynchronous frames leave this thread: to their group's
                                    // worker if one exists, otherwise a core worker, the hand-off
                                    // queue or a new extra worker; continue dispatch then clears
                                    // frame for the next fetch.
                                    if (frame.isAsync()) {
                                        if (workerPool == null) {
                                            workerPool = new WorkerPool();
                                        }
                                        WorkerPool pool = workerPool;
                                        if (frame.groupId != 0) {
                                            ReentrantLock lock = pool.lock;
                                            lock.lock();
                                            try {
                                                WorkerPool.Worker worker = pool.groupWorkers.get(frame.groupId);
                                                if (worker != null) {
                                                    worker.tasks.offer(frame);
                                                    continue dispatch;
                                                }
                                            } finally {
                                                lock.unlock();
                                            }
                                        }
                                        if (pool.threadCount < pool.coreSize && pool.addCoreWorker(frame)) {
                                            continue dispatch;
                                        }
                                        if (pool.handoffQueue.offer(frame)) {
                                            if (pool.threadCount == 0) {
                                                pool.ensureWorker();
                                            }
                                            continue dispatch;
                                        }
                                        pool.addExtraWorker(frame);
                                        continue dispatch;
                                    }
                                    // A periodic frame with doTime 0 has nothing to schedule, so
                                    // it is logged and dropped instead of run.
                                    if (frame.periodic && frame.doTime == 0L) {
                                        DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(frame)
                                                .append(EncodedStrings._se_v1("").intern()).toString());
                                        continue poll;
                                    }
                                } catch (Exception e) {
                                    DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(e.toString()).toString());
                                    continue poll;
                                }
                            }
                            try {
                                frame.execute();
                                frame.afterExecute();
                            } catch (Exception e) {
                                DebugLog.log(new StringBuilder(EncodedStrings._se_v1("").intern()).append(e.toString()).toString());
                                frame.failed = true;
                                frame.exception = e;
                                frame.afterError();
                                frame.onError();
                                // Here the failed frame goes straight to the event queue, without
                                // requeueFailed's processed check or reset notification.
                                AlarmTaskManager.this.eventQueue.offer(frame);
                            } finally {
                                // Events are delivered before the frame is finished, so handlers
                                // see this frame's failure in the same pass and drainQueue can
                                // finish it if none handles it.
                                AlarmTaskManager.this.drainQueue();
                                if (!frame.failed) {
                                    frame.finish();
                                }
                                // Frames still alive, such as periodic ones, go back into the
                                // queue with priority 0, so a repeat run no longer jumps ahead of
                                // frames with the same doTime.
                                if (!frame.finished && !frame.cancelled) {
                                    frame.priority = 0;
                                    queue.add(frame);
                                }
                            }
                            frame = null;
                            state = 1;
                        }
                        try {
                            // Blocks for the next due frame; an interrupt or other exception
                            // leaves frame null, which leads to drainQueue below.
                            frame = queue.take();
                        } catch (Exception unused) {
                        }
                        if (frame != null) {
                            // Frames already finished or stopped while queued are discarded.
                            if (!frame.finished && !frame.stopped) {
                                state = -1;
                                continue;
                            }
                            frame = null;
                            continue;
                        }
                        AlarmTaskManager.this.drainQueue();
                        continue poll;
                    }
                    // Reached only after running is cleared; pending frames are dropped without
                    // running.
                    queue.queue.clear();
                    return;
                }
            }
        }
    }
}
