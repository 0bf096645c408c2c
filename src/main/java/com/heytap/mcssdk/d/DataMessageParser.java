/*
 * Counterpart of CommandMessageParser for type 4103: each extra is Base64-decoded, command and
 * notify id become ints through Utils.parseInt, and the rest pass into a DataMessage as text.
 */
package com.heytap.mcssdk.d;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.Base64Util;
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
        // The argument order follows the DataMessage constructor: command, notify id, task id,
        // event id, statistics extra, then content.
        return new DataMessage(Utils.parseInt(Base64Util.decode(intent.getStringExtra("msgCommand"))),
                Utils.parseInt(Base64Util.decode(intent.getStringExtra("notifyID"))), Base64Util.decode(intent.getStringExtra("taskID")),
                Base64Util.decode(intent.getStringExtra("eventId")), Base64Util.decode(intent.getStringExtra("statisticsExtra")),
                Base64Util.decode(intent.getStringExtra("content")));
    }
}
