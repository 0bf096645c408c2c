package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's configuration as the push service last gave it: push on or off, debug mode,
 * and whether messages are signature-checked.
 */
public final class ClientConfigManagerImpl {
    private static final String PREFS = "com.vivo.push.config";
    private static ClientConfigManagerImpl instance;

    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ClientConfigManagerImpl getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new ClientConfigManagerImpl(context);
        }
        return instance;
    }

    public boolean isEnablePush() {
        return this.prefs.getBoolean("enable_push", true);
    }

    public boolean isVerify() {
        return this.prefs.getBoolean("verify", false);
    }

    public boolean isDebug() {
        return this.prefs.getBoolean("debug", false);
    }

    /** Stores the debug mode that the service set (non-zero is on) and returns it. */
    public boolean isDebug(int mode) {
        boolean debug = mode != 0;
        this.prefs.edit().putBoolean("debug", debug).apply();
        return debug;
    }

    public void clearPush() {
        this.prefs.edit().remove("enable_push").apply();
    }
}
