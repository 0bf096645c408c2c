package com.huawei.hms.availableupdate;

import android.content.Context;

/**
 * Gives the string resource id of one text of the update UI.
 */
public abstract class StringIdProvider {
    protected final Context context;

    public StringIdProvider(Context context) {
        this.context = context;
    }

    public abstract int getStringId();
}
