/*
 * Hands an intent that names a component to Android's JobScheduler as an immediate job on API 26
 * and later, and returns whether the hand-off succeeded. A process-wide singleton maps each
 * component class name to a job id, so repeat calls for one component reuse its id and different
 * components get different ids. The id lookup runs under a private lock. The scheduler call runs
 * outside that lock and goes through reflection, so any failure there comes back as false.
 */
package com.igexin.base.scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobScheduleHelper {

    private static JobScheduleHelper instance;
    /**
     * Key is the target component's class name; values are kept distinct so two components cannot
     * share a job id.
     */
    private final Map<String, Integer> jobIds;
    /**
     * Guards jobIds, because scheduleIntent may be called from several threads at once.
     */
    private final Object lock;

    private JobScheduleHelper() {
        jobIds = new HashMap<String, Integer>();
        lock = new Object();
    }

    public static synchronized JobScheduleHelper getInstance() {
        if (instance == null) {
            instance = new JobScheduleHelper();
        }
        return instance;
    }

    public final boolean scheduleIntent(Context ctx, Intent intent) {
        // Below API 26 nothing is attempted and the caller gets false.
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        } else if (ctx == null) {
            return false;
        } else if (intent == null || intent.getComponent() == null) {
            return false;
        } else {
            // The job id is per component class, so two intents for one component with different
            // extras share an id.
            String cacheKey = intent.getComponent().getClassName();
            int jobId;
            synchronized (lock) {
                if (jobIds.containsKey(cacheKey)) {
                    jobId = jobIds.get(cacheKey);
                } else {
                    // Redraws while the value is already held by another component, which keeps
                    // the map's ids unique.
                    do {
                        jobId = RandomUtil.getRandomInt(9);
                    } while (jobIds.values().contains(jobId));
                    jobIds.put(cacheKey, jobId);
                }
            }
            try {
                JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Hb3d0e95d._se_v1("").intern());
                // An override deadline of 0 ms lets the job run at once without waiting for any
                // constraint.
                JobInfo jobInfo = new JobInfo.Builder(jobId, intent.getComponent())
                        .setOverrideDeadline(0)
                        .build();
                // The work item wrapping the intent is built and handed to the scheduler by reflection
                Class jobParamsObj = Class.forName(Hb3d0e95d._se_v1("").intern());
                Object jobParams = jobParamsObj.getConstructor(Intent.class).newInstance(intent);
                Method method = JobScheduler.class.getDeclaredMethod(Hb3d0e95d._se_v1("").intern(), JobInfo.class, jobParamsObj);
                method.invoke(scheduler, jobInfo, jobParams);
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
    }
}
