/*
 * Carries a map of string extras and a numeric event code as command 2012. write copies both into
 * a PushCommand under fixed keys, and read copies them back out. logExtras reads the current
 * fields without changing them and logs the event code together with one extra value.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.PushCommand;
import com.vivo.push.Command;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

public final class ExtrasCommand extends Command {
    private HashMap<String, String> extras;
    private long eventCode;

    public ExtrasCommand() {
        super(2012);
    }

    public ExtrasCommand(long eventCode) {
        // Chains to the no-arg constructor so the command id is still set to 2012 before the event
        // code is stored.
        this();
        this.eventCode = eventCode;
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public final void write(PushCommand pushCommand) {
        pushCommand.putSerializable(Hb3d0e95d._se_v1("").intern(), this.extras);
        pushCommand.putLong(Hb3d0e95d._se_v1("").intern(), this.eventCode);
    }

    public final void logExtras() {
        String message;
        String tag = Hb3d0e95d._se_v1("").intern();
        if (this.extras == null) {
            // A null map gets a fixed message instead of a lookup, so get is never called on null.
            message = Hb3d0e95d._se_v1("").intern();
        } else {
            String extra = this.extras.get(Hb3d0e95d._se_v1("").intern());
            // Fall back to a second key when the first one holds no value
            if (TextUtils.isEmpty(extra)) {
                extra = this.extras.get(Hb3d0e95d._se_v1("").intern());
            }
            message = new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(this.eventCode).append(Hb3d0e95d._se_v1("").intern()).append(extra).toString();
        }
        LogUtil.d(tag, message);
    }

    @Override
    public final void read(PushCommand pushCommand) {
        // The stored value is cast to a raw HashMap, and the types of its entries are not checked
        // here.
        this.extras = (HashMap) pushCommand.getSerializable(Hb3d0e95d._se_v1("").intern());
        // The current eventCode is passed as the default, so a PushCommand without this key keeps
        // the value already held. For example, that value is 0 after the no-arg constructor.
        this.eventCode = pushCommand.getLong(Hb3d0e95d._se_v1("").intern(), this.eventCode);
    }

    @Override
    public final String toString() {
        return new StringBuilder(Hb3d0e95d._se_v1("").intern()).append(this.eventCode).append(Hb3d0e95d._se_v1("").intern()).toString();
    }
}
