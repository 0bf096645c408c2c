/*
 * Keeps one shared instance, created by the nested holder class, that holds a list of strings;
 * callers get a copy of the list or ask whether it has entries.
 */
package com.vivo.push.e;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.ArrayList;

public final class a {
    private static String[] a_4 = {Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern()};
    private ArrayList<String> b = null;

    public static final class Holder {
        private static a INSTANCE = new a((byte) 0);

        public static a getInstance() {
            return INSTANCE;
        }
    }

    private a() {
        this.b = new ArrayList<>();
    }

    public a(byte marker) {
        this();
    }

    public static a getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns a copy, so changes made by callers never reach the shared list.
     */
    public final ArrayList<String> b() {
        return new ArrayList<>(this.b);
    }

    public final boolean c() {
        return this.b != null && this.b.size() != 0;
    }
}
