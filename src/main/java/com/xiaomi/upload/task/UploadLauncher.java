package com.xiaomi.upload.task;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ProcessUtil;
import com.xiaomi.cache.CounterUploadListener;
import com.xiaomi.cache.MessageStore;
import com.xiaomi.a.a.StatsConfig;
import com.xiaomi.a.a.StatsEvent;
import com.xiaomi.a.a.StatsCounter;

public final class UploadLauncher {

    /**
     * @param context application context instance
     * @param config configurations for upload task
     * @param eventListener callback to deal with cached event messages
     * @param counterListener callback to deal with cached counter messages
     */
    public static void init(Context context, StatsConfig config, MessageStore eventListener,
                            CounterUploadListener counterListener) {
        Logger.info(Hb3d0e95d._se_v1("").intern() + Process.myPid()
                + Hb3d0e95d._se_v1("").intern() + Thread.currentThread().getId());
        UploadManager manager = UploadManager.getInstance(context);
        manager.config = config;
        manager.eventListener = eventListener;
        manager.counterListener = counterListener;
        // hand the manager's cached events and counters to the listeners
        eventListener.attachCache(manager.pendingEvents);
        manager.counterListener.attachCache(manager.pendingCounters);

        if (ProcessUtil.isMainProcess(context)) {
            Logger.info("");
            UploadManager.getInstance(context).scheduleEventUpload();
            UploadManager.getInstance(context).scheduleCounterUpload();
        }
    }

    /**
     * @param context application context object
     * @param event generated event message
     */
    public static void enqueueEvent(Context context, StatsEvent event) {
        if (event == null) {
            return;
        }

        UploadManager manager = UploadManager.getInstance(context);
        if (!manager.getConfig().eventUploadEnabled) {
            return;
        }
        manager.executor.execute(new EventDispatchRunnable(manager, event));
    }

    /**
     * @param context application context object
     * @param counter generated single counter message
     */
    public static void enqueueCounter(Context context, StatsCounter counter) {
        if (counter == null) {
            return;
        }

        UploadManager manager = UploadManager.getInstance(context);
        if (!manager.getConfig().counterUploadEnabled) {
            return;
        }
        manager.executor.execute(new CounterDispatchRunnable(manager, counter));
    }
}
