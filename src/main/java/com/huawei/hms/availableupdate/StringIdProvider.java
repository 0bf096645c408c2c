package com.huawei.hms.availableupdate;

import android.content.Context;

/**
 * Gives the string resource id of one text of the update UI.
 */
public abstract class StringIdProvider {
    /** Every subclass passes null; no context is kept. */
    public StringIdProvider(Context context) {
    }

    public abstract int getStringId();
}
