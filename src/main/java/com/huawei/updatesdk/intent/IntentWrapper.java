/*
 * Wraps a possibly null Android Intent so callers can read its action and extras without null
 * checks or crashes. Each typed getter first checks hasIntent, then reads the extra, and on any
 * exception logs an error and falls back. The fallback is the caller's default for int, boolean
 * and long values, and an empty string for strings. getAction maps a null action to an empty
 * string, while getExtras returns null when no intent is wrapped.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

public final class IntentWrapper {
    private Intent intent;

    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static IntentWrapper of(Intent intent) {
        return new IntentWrapper(intent);
    }

    public int getInt(String key, int defaultVal) {
        if (!hasIntent()) {
            return defaultVal;
        }
        // Any exception thrown while reading the extras is absorbed here, so a malformed intent
        // cannot crash the caller.
        try {
            return intent.getIntExtra(key, defaultVal);
        } catch (Exception e) {
            UpdateLog.logError(
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern()

            );
            return defaultVal;
        }
    }

    public String getAction() {
        return hasIntent() ? intent.getAction() != null ? intent.getAction() : "" : "";
    }

    public String getString(String key) {
        if (!hasIntent()) {
            return "";
        }
        try {
            // A missing key still yields null here, not the empty string used when no intent is
            // wrapped or the read fails.
            return intent.getStringExtra(key);
        } catch (Exception e) {
            UpdateLog.logError(
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern()
            );
            return "";
        }
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        if (!hasIntent()) {
            return defaultVal;
        }
        try {
            return intent.getBooleanExtra(key, defaultVal);
        } catch (Exception e) {
            UpdateLog.logError(
                    Hb3d0e95d._se_v1("").intern(),
                    Hb3d0e95d._se_v1("").intern()
            );
            return defaultVal;
        }
    }

    /**
     * The default is an int and is widened to long, both when passed to getLongExtra and when it
     * is returned directly.
     */
    public long getLong(String key, int defaultVal) {
        if (!hasIntent()) {
            return defaultVal;
        }
        try {
            return intent.getLongExtra(key, defaultVal);
        } catch (Exception e) {
            UpdateLog.logError("",

                    Hb3d0e95d._se_v1("").intern()

            );
            return defaultVal;
        }
    }

    public Bundle getExtras() {
        return hasIntent() ? intent.getExtras() : null;
    }

    /**
     * Returns the wrapped intent itself, which may be null, so changes made through it show up in
     * later getter calls.
     */
    public Intent getIntent() {
        return intent;
    }

    public boolean hasIntent() {
        return intent != null;
    }
}
