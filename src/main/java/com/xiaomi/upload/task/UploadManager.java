/*
 * Keeps one process-wide manager that buffers statistics events and counters and decides when they
 * are uploaded. The dispatch methods, run on the single-thread executor, pass each record to its
 * listener. Once ten or more items are pending, they flush that listener and cancel the job with
 * this id; otherwise they schedule a short-delay EventUploadTask or CounterUploadTask that
 * rechecks the count. The pending maps are the objects UploadLauncher.init passes to the
 * listeners' attachCache, and the counts below are read from them. scheduleEventUpload and
 * scheduleCounterUpload separately register the periodic upload jobs, adding an early one-off run
 * when the last upload is older than the interval.
 */
package com.xiaomi.upload.task;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.RandomUtil;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.CounterUploadJob;
import com.xiaomi.push.AppInfo;
import com.xiaomi.push.TimestampStore;
import com.xiaomi.push.BuildInfo;
import com.xiaomi.push.StatsJobScheduler;
import com.xiaomi.cache.CounterUploadListener;
import com.xiaomi.cache.MessageStore;
import com.xiaomi.cache.RecordSink;
import com.xiaomi.a.a.StatsConfig;
import com.xiaomi.a.a.StatsEvent;
import com.xiaomi.a.a.StatsCounter;
import com.xiaomi.a.a.StatsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    public Context context;
    public String appId;
    public StatsConfig config;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile UploadManager instance;
    /**
     * One worker thread, so the dispatch runnables submitted here run one at a time in submission
     * order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Delay given to the scheduler for the follow-up check after each dispatch: 30 on development
     * builds, 10 otherwise.
     */
    private static final int sendDelay = BuildInfo.isDevelopmentBuild() ? 30 : 10;
    /**
     * Counters keyed by name, then by counter key; countPendingCounters sums their count fields.
     */
    public HashMap<String, HashMap<String, StatsBase>> pendingCounters =
            new HashMap<String, HashMap<String, StatsBase>>();
    /**
     * Events keyed by type, each holding a list; countPendingEvents sums the list sizes.
     */
    public HashMap<String, ArrayList<StatsBase>> pendingEvents =
            new HashMap<String, ArrayList<StatsBase>>();
    public MessageStore eventListener;
    public CounterUploadListener counterListener;

    private UploadManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Hands the event to the event listener. Once ten or more events are
     * pending they are flushed, otherwise an upload check is scheduled.
     */
    public static void dispatchEvent(final UploadManager manager, final StatsEvent event) {
        final RecordSink listener = manager.eventListener;
        // Without a listener the event is dropped and nothing is scheduled.
        if (listener == null) {
            return;
        }

        listener.record(event);
        // At 10 or more pending, the listener is flushed at once and the scheduled job with this
        // id is cancelled rather than rescheduled; below 10, an EventUploadTask is scheduled to
        // recheck after sendDelay.
        if (manager.countPendingEvents() >= 10) {
            manager.flushEventListener();
            StatsJobScheduler.getInstance(manager.context).cancel(Hb3d0e95d._se_v1("").intern());
            return;
        }
        manager.scheduleTask(new EventUploadTask(manager), sendDelay);
    }

    public static int getPendingEventCount(UploadManager manager) {
        return manager.countPendingEvents();
    }

    /**
     * Counter twin of dispatchEvent; its threshold compares summed count fields, not the number of
     * counter entries.
     */
    public static void dispatchCounter(final UploadManager manager, final StatsCounter counter) {
        final RecordSink listener = manager.counterListener;
        if (listener == null) {
            return;
        }

        listener.record(counter);
        if (manager.countPendingCounters() >= 10) {
            manager.flushCounterListener();
            StatsJobScheduler.getInstance(manager.context).cancel(Hb3d0e95d._se_v1("").intern());
            return;
        }
        manager.scheduleTask(new CounterUploadTask(manager), sendDelay);
    }

    public static void flushEvents(final UploadManager manager) {
        manager.flushEventListener();
    }

    public static void flushCounters(final UploadManager manager) {
        manager.flushCounterListener();
    }

    public static int getPendingCounterCount(UploadManager manager) {
        return manager.countPendingCounters();
    }

    public static ExecutorService getExecutor(UploadManager manager) {
        return manager.executor;
    }

    private void scheduleTask(StatsJobScheduler.Job task, int delay) {
        StatsJobScheduler.getInstance(context).schedule(task, delay);
    }

    /**
     * Exceptions from flush are logged at debug level and swallowed, so a failed flush never
     * reaches the dispatch runnable or the executor thread.
     */
    private void flushEventListener() {
        try {
            eventListener.flush();
        } catch (Exception ex) {
            Logger.debug(Hb3d0e95d._se_v1("").intern() + ex.getMessage());
        }
    }

    private void flushCounterListener() {
        try {
            counterListener.flush();
        } catch (Exception ex) {
            Logger.debug(Hb3d0e95d._se_v1("").intern() + ex.getMessage());
        }
    }

    /**
     * Null list entries count as zero; for example, {a:[x,y], b:null} gives 2.
     */
    private int countPendingEvents() {
        int count = 0;
        if (pendingEvents != null) {
            Iterator<String> iterators = pendingEvents.keySet().iterator();
            while (iterators.hasNext()) {
                String type = iterators.next();
                ArrayList<StatsBase> list = pendingEvents.get(type);
                count += list != null ? list.size() : 0;
            }
        }
        return count;
    }

    // sums the counts of all cached counters
    private int countPendingCounters() {
        int count = 0;
        if (pendingCounters != null) {
            Iterator<String> iterator = pendingCounters.keySet().iterator();
            while(iterator.hasNext()) {
                String dataName = iterator.next();
                HashMap<String, StatsBase> map = pendingCounters.get(dataName);
                if (map != null) {
                    Iterator<String> keyIterator = map.keySet().iterator();
                    while(keyIterator.hasNext()) {
                        String counterKey = keyIterator.next();
                        StatsBase item = map.get(counterKey);
                        // Only StatsCounter values add; other StatsBase entries contribute
                        // nothing. Two counters with counts 3 and 8 give 11, which is enough to
                        // trigger a flush in dispatchCounter.
                        if (item instanceof StatsCounter) {
                            count += ((StatsCounter)item).count;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Get configurations. Default values are supplied at the first time if
     * you do not configure explicitly.
     *
     * @return the instance of {@link StatsConfig}
     */
    public final synchronized StatsConfig getConfig() {
        // Defaults are built once under the lock: encrypted, max size 1048576, both uploads
        // disabled and both intervals 86400. Until a config that enables them is set, enqueue
        // calls are ignored and no upload jobs are scheduled.
        if (config == null) {
            StatsConfig.Builder builder = new StatsConfig.Builder().setEncrypted(true);
            builder.appName = AppInfo.getAppName(context);
            builder.maxSize = 1024L * 1024L;
            StatsConfig.Builder eventBuilder = builder.setEventUploadEnabled(false);
            eventBuilder.eventUploadInterval = 24 * 60 * 60;
            StatsConfig.Builder counterBuilder = eventBuilder.setCounterUploadEnabled(false);
            counterBuilder.counterUploadInterval = 24 * 60 * 60;
            config = counterBuilder.build(context);
        }

        return config;
    }

    /**
     * Generate an event carrying the given value, the package name and the appId.
     *
     * @return the instance of {@link StatsEvent}
     */
    public final StatsEvent buildEvent(String extra) {
        // The count, sdkType and eventType values are fixed for every event; content comes from
        // RandomUtil.randomString(6), and appId is whatever the field holds at call time.
        StatsEvent event = new StatsEvent();
        event.extra = extra;
        event.timestamp = System.currentTimeMillis();
        event.count = 5001;
        event.content = RandomUtil.randomString(6);
        event.sdkType = 1000;
        event.eventType = 1001;
        event.appKey = Hb3d0e95d._se_v1("").intern();
        event.packageName = context.getPackageName();
        event.appId = appId;
        return event;
    }

    /**
     * Schedule the periodic event upload job.
     */
    public final void scheduleEventUpload() {
        if (!getInstance(context).getConfig().eventUploadEnabled) {
            return;
        }

        EventUploadJob eventTask = new EventUploadJob(context);
        int interval = (int) getInstance(context).getConfig().eventUploadInterval;
        // The interval is clamped to at least 1800: a configured 600 becomes 1800, while the
        // default 86400 stays.
        interval = (interval < 1800) ? 1800 : interval;
        long lastUploadTimestamp = TimestampStore.get(context).read(
                Hb3d0e95d._se_v1("").intern(),
                Hb3d0e95d._se_v1("").intern()
        );
        // The interval is multiplied by 1000 to compare against the millisecond clock. If more
        // time than that has passed since the stored timestamp, a one-off ImmediateEventUploadTask
        // runs after delay 10, ahead of the periodic job. The product uses int arithmetic, exact
        // for intervals up to 2147483.
        if (System.currentTimeMillis() - lastUploadTimestamp > interval * 1000) {
            StatsJobScheduler.getInstance(context).schedule(new ImmediateEventUploadTask(this, eventTask), 10);
        }

        // The class lock keeps concurrent callers from interleaving the register, cancel and
        // re-register steps. If the first periodic registration is refused, the job with this id
        // is cancelled and registration is retried once; the retry's result is not checked.
        synchronized (UploadManager.class) {
            if (!StatsJobScheduler.getInstance(context).schedulePeriodic(
                    eventTask,
                    interval,
                    0)) {
                StatsJobScheduler.getInstance(context).cancel(Hb3d0e95d._se_v1("").intern());
                StatsJobScheduler.getInstance(context).schedulePeriodic(
                        eventTask,
                        interval,
                        0
                );
            }
        }
    }

    /**
     * Schedule the periodic counter upload job.
     */
    public final void scheduleCounterUpload() {
        if (!getInstance(context).getConfig().counterUploadEnabled) {
            return;
        }

        CounterUploadJob counterTask = new CounterUploadJob(context);
        int interval = (int) getInstance(context).getConfig().counterUploadInterval;
        // Same 1800 floor as the event schedule.
        interval = (interval < 1800) ? 1800 : interval;
        long lastCounterTimestamp = TimestampStore.get(context).read(
                Hb3d0e95d._se_v1("").intern(),
                Hb3d0e95d._se_v1("").intern()
        );
        // Same elapsed-time check as for events, but the one-off ImmediateCounterUploadTask uses
        // delay 15.
        if (System.currentTimeMillis() - lastCounterTimestamp > interval * 1000) {
            StatsJobScheduler.getInstance(context).schedule(new ImmediateCounterUploadTask(this, counterTask), 15);
        }

        // Same cancel-and-retry-once registration as scheduleEventUpload, under the same class
        // lock, so event and counter registration never run at the same time.
        synchronized (UploadManager.class) {
            if (!StatsJobScheduler.getInstance(context).schedulePeriodic(
                    counterTask,
                    interval,
                    0)) {
                StatsJobScheduler.getInstance(context).cancel(Hb3d0e95d._se_v1("").intern());
                StatsJobScheduler.getInstance(context).schedulePeriodic(
                        counterTask,
                        interval,
                        0
                );
            }
        }
    }
}
