/*
 * Routes parsed push messages of type 4103 to the app. process() casts them to DataMessage and, on
 * ThreadUtil's single worker thread, does one of two things: for command 1 it cancels the shown
 * notification and reports the message's event, and for any other command it passes the message to
 * the app's callback. A null message, another type or a missing callback makes it do nothing, even
 * for a cancel command.
 */
package com.heytap.mcssdk.e;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageProcessor implements MessageProcessor {
    private static final int CANCEL_NOTIFICATION_COMMAND = 1;

    /**
     * Cancels the notification whose id the message carries, then reports the message's event.
     * Without a context it only logs, and reports nothing.
     */
    private void cancelNotification(Context context, DataMessage dataMessage) {
        if (context == null) {
            LogUtil.d(StringDecoder._se_v1("").intern());
            return;
        }
        LogUtil.d(StringDecoder._se_v1("").intern() + dataMessage.getStatisticsExtra() + StringDecoder._se_v1("").intern() + dataMessage.getNotifyID() + StringDecoder._se_v1("").intern() + dataMessage.getTaskID());
        ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(dataMessage.getNotifyID());
        reportEvent(context, dataMessage);
    }

    private void reportEvent(Context context, DataMessage dataMessage) {
        // Puts the one message in a list under its event id, the map shape statisticEvent reads.
        // HashMap also accepts a null event id as a key.
        Map hashMap = new HashMap();
        List arrayList = new ArrayList();
        arrayList.add(dataMessage);
        hashMap.put(dataMessage.getEventId(), arrayList);
        StatisticUtils.statisticEvent(context, hashMap);
    }

    @Override
    public void process(final Context context, BaseMode baseMode, final IDataMessageCallBackService baseService) {
        // 4103 is the value DataMessage.getType() returns, which lets the cast below hold for that
        // class.
        if (baseMode != null && baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            if (baseService != null) {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // command 1 cancels the notification instead of delivering the message
                        if (dataMessage.getMsgCommand() == CANCEL_NOTIFICATION_COMMAND) {
                            DataMessageProcessor.this.cancelNotification(context, dataMessage);
                        } else {
                            baseService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}
