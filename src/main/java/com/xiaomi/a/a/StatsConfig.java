/*
 * Holds the statistics settings: whether records are encrypted, a size limit, and whether and how
 * often events and counters are uploaded. Callers fill a Builder, whose fields start at -1 to mean
 * unset. build() turns the Builder into a config in which each unset field takes its default. Only
 * encryption and the two upload switches have setters; the other builder fields are public and are
 * set directly.
 */
package com.xiaomi.a.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.AppInfo;

public final class StatsConfig {

    public boolean encrypted = true;
    private String appName;
    /**
     * The default size limit is 1 × 1024 × 1024 = 1,048,576.
     */
    public long maxSize = 1 * 1024 * 1024;
    public boolean eventUploadEnabled = false;
    public boolean counterUploadEnabled = false;
    /**
     * The default interval is 24 × 60 × 60 = 86,400 for both events and counters.
     */
    public long eventUploadInterval = 24 * 60 * 60;
    public long counterUploadInterval = 24 * 60 * 60;

    private StatsConfig() {
    }

    // Builder values of -1 mean "not set"; the defaults are used then.
    private StatsConfig(Context context, Builder builder) {
        // Any value but 0, including the unset -1, leaves encryption on.
        if (builder.encrypted == 0) {
            this.encrypted = false;
        } else {
            this.encrypted = true;
        }
        // A null or empty name falls back to AppInfo, which gives the package name.
        this.appName = TextUtils.isEmpty(builder.appName) ? AppInfo.getAppName(context) : builder.appName;
        // Any value above -1 is taken, including 0; -1 gives the default, so each default is
        // written again here.
        if (builder.maxSize > -1) {
            this.maxSize = builder.maxSize;
        } else {
            this.maxSize = 1 * 1024 * 1024;
        }
        if (builder.eventUploadInterval > -1) {
            this.eventUploadInterval = builder.eventUploadInterval;
        } else {
            this.eventUploadInterval = 24 * 60 * 60;
        }
        if (builder.counterUploadInterval > -1) {
            this.counterUploadInterval = builder.counterUploadInterval;
        } else {
            this.counterUploadInterval = 24 * 60 * 60;
        }
        // The upload switches work the other way from encryption: only 1 turns them on, so an
        // unset -1 leaves them off.
        if (builder.eventUploadEnabled == 0) {
            this.eventUploadEnabled = false;
        } else if (builder.eventUploadEnabled == 1) {
            this.eventUploadEnabled = true;
        } else {
            this.eventUploadEnabled = false;
        }
        if (builder.counterUploadEnabled == 0) {
            this.counterUploadEnabled = false;
        } else if (builder.counterUploadEnabled == 1) {
            this.counterUploadEnabled = true;
        } else {
            this.counterUploadEnabled = false;
        }
    }

    /**
     * build() goes through this public constructor, which passes on to the private one.
     */
    public StatsConfig(Context context, Builder builder, byte marker) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        return Hb3d0e95d._se_v1("").intern() + encrypted +
                Hb3d0e95d._se_v1("").intern() + appName + '\'' +
                Hb3d0e95d._se_v1("").intern() + maxSize +
                Hb3d0e95d._se_v1("").intern() + eventUploadEnabled +
                Hb3d0e95d._se_v1("").intern() + counterUploadEnabled +
                Hb3d0e95d._se_v1("").intern() + eventUploadInterval +
                Hb3d0e95d._se_v1("").intern() + counterUploadInterval +
                '}';
    }

    /**
     * Collects settings for one StatsConfig; its int switches hold -1 for unset, 0 for false and 1
     * for true.
     */
    public static final class Builder {
        public int encrypted = -1;
        public String appName = null;
        public long maxSize = -1;
        public int eventUploadEnabled = -1;
        public int counterUploadEnabled = -1;
        public long eventUploadInterval = -1;
        public long counterUploadInterval = -1;

        public final Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted ? 1 : 0;
            return this;
        }

        public final Builder setEventUploadEnabled(boolean enabled) {
            this.eventUploadEnabled = enabled ? 1 : 0;
            return this;
        }

        public final Builder setCounterUploadEnabled(boolean enabled) {
            this.counterUploadEnabled = enabled ? 1 : 0;
            return this;
        }

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }
    }
}
