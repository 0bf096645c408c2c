package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.b;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

/** Parses a data message (type 4103). */
public class DataMessageParser extends BaseMessageParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        return type == 4103 ? parse(intent, type) : null;
    }

    @Override
    public BaseMode parse(Intent intent, int type) {
        return new DataMessage(Utils.parseInt(b.d(intent.getStringExtra("msgCommand"))),
                Utils.parseInt(b.d(intent.getStringExtra("notifyID"))), b.d(intent.getStringExtra("taskID")),
                b.d(intent.getStringExtra("eventId")), b.d(intent.getStringExtra("statisticsExtra")),
                b.d(intent.getStringExtra("content")));
    }
}
