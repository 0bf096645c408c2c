/*
 * For each message under each event id, statisticEvent logs the event and task id. When the system
 * property names a package, it also broadcasts the event id, task id and statistics extra to that
 * package; without the property only the log lines are written.
 */
package com.heytap.msp.push.statis;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/**
 * Sends message events (by event id) to the push service package named by the setting
 * heytap.push.package.
 */
public final class StatisticUtils {
    private StatisticUtils() {
    }

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        // Read on each call, so a changed property applies to the next call.
        String target = System.getProperty("heytap.push.package");
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            for (DataMessage message : event.getValue()) {
                LogUtil.d("event " + event.getKey() + " task " + message.getTaskID());
                if (!TextUtils.isEmpty(target)) {
                    // The intent has no action. setPackage limits delivery to receivers in that
                    // one package.
                    Intent intent = new Intent().setPackage(target);
                    intent.putExtra("eventId", event.getKey());
                    intent.putExtra("taskID", message.getTaskID());
                    intent.putExtra("statisticsExtra", message.getStatisticsExtra());
                    context.sendBroadcast(intent);
                }
            }
        }
    }
}
