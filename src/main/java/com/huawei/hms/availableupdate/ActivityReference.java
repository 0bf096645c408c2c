/*
 * Allows at most one registered activity at a time through one process-wide instance, and holds it
 * weakly so the registration never keeps it alive. If a second activity registers while the first
 * can still be reached, the second is finished at once and refused.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityReference {
    public static final ActivityReference instance = new ActivityReference();
    /**
     * Null before the first registration and after unregister. get() also returns null once the
     * activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        if (this.activityRef == null) {
            return null;
        }
        return (Activity) this.activityRef.get();
    }

    public boolean register(Activity activity) {
        String logTag = Hb3d0e95d._se_v1("").intern();
        HMSLog.i(logTag, Hb3d0e95d._se_v1("").intern());
        // getActivity returns null after collection, so a new activity can register once the old
        // one is gone, even without unregister.
        if (getActivity() != null) {
            activity.finish();
            HMSLog.i(logTag, Hb3d0e95d._se_v1("").intern());
            return false;
        }
        this.activityRef = new WeakReference(activity);
        return true;
    }

    public void unregister(Activity activity) {
        String logTag = Hb3d0e95d._se_v1("").intern();
        HMSLog.i(logTag, Hb3d0e95d._se_v1("").intern());
        Activity oldActivity = getActivity();
        // Only the registered activity can clear the slot. A different or stale activity leaves it
        // unchanged.
        if (activity != null && activity.equals(oldActivity)) {
            HMSLog.i(logTag, Hb3d0e95d._se_v1("").intern());
            this.activityRef = null;
        }
    }
}
