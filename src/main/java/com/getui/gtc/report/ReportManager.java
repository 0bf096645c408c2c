/*
 * Holds the report tasks, a StatsReporter followed by a DeviceInfoReporter, created once when the
 * class loads. start hands each task to the shared schedule queue, and sanitize cleans every field
 * the reporters write.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReportManager {
    private static List<ReportTask> tasks = new ArrayList<ReportTask>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new StatsReporter());
        tasks.add(new DeviceInfoReporter());
    }

    /**
     * Null or empty input gives "". Otherwise every occurrence of one fixed string is replaced
     * with another.
     */
    public static String sanitize(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String target = Hb3d0e95d._se_v1("")
                .intern();
        if (content.contains(target)) {
            content = content.replace(target, Hb3d0e95d._se_v1("")
                    .intern());
        }
        return content;
    }

    public static void start() {
        // getAndSet makes only the first call schedule the tasks. Later calls return at once, so
        // no task is queued twice.
        if (started.getAndSet(true)) return;
        for (ReportTask task : tasks) {
            // Each task is queued with the same 10000L ms value.
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }
    }
}
