package com.tencent.bugly.beta.upgrade;

/** The upgrade state: e_3 is the app's own upgrade listener, when it set one (then the
 * built-in dialog is left alone). */
public final class d {
    public static final d a_4 = new d();

    public Object e_3;
}
