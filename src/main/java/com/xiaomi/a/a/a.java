package com.xiaomi.a.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.push.aq;

public final class a {

    public boolean a = true;
    private String g;
    public long d = 1 * 1024 * 1024;
    public boolean b = false;
    public boolean c = false;
    public long e = 24 * 60 * 60;
    public long f = 24 * 60 * 60;

    private a() {
    }

    // Builder values of -1 mean "not set"; the defaults are used then.
    private a(Context context, a_2 b) {
        if (b.a == 0) {
            this.a = false;
        } else {
            this.a = true;
        }
        this.g = TextUtils.isEmpty(b.d) ? aq.a(context) : b.d;
        if (b.e > -1) {
            this.d = b.e;
        } else {
            this.d = 1 * 1024 * 1024;
        }
        if (b.f > -1) {
            this.e = b.f;
        } else {
            this.e = 24 * 60 * 60;
        }
        if (b.g > -1) {
            this.f = b.g;
        } else {
            this.f = 24 * 60 * 60;
        }
        if (b.b == 0) {
            this.b = false;
        } else if (b.b == 1) {
            this.b = true;
        } else {
            this.b = false;
        }
        if (b.c == 0) {
            this.c = false;
        } else if (b.c == 1) {
            this.c = true;
        } else {
            this.c = false;
        }
    }

    public a(Context context, a_2 builder, byte marker) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        return Hb3d0e95d._se_v1("").intern() + a +
                Hb3d0e95d._se_v1("").intern() + g + '\'' +
                Hb3d0e95d._se_v1("").intern() + d +
                Hb3d0e95d._se_v1("").intern() + b +
                Hb3d0e95d._se_v1("").intern() + c +
                Hb3d0e95d._se_v1("").intern() + e +
                Hb3d0e95d._se_v1("").intern() + f +
                '}';
    }

    public static final class a_2 {
        public int a = -1;
        public String d = null;
        public long e = -1;
        public int b = -1;
        public int c = -1;
        public long f = -1;
        public long g = -1;

        public final a_2 a(boolean b) {
            this.a = b ? 1 : 0;
            return this;
        }

        public final a_2 b(boolean b) {
            this.b = b ? 1 : 0;
            return this;
        }

        public final a_2 c(boolean b) {
            this.c = b ? 1 : 0;
            return this;
        }

        public final a a(Context context) {
            return new a(context, this, (byte) 0);
        }
    }
}
