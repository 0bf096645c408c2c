package com.tencent.bugly.beta.upgrade;

/** The upgrade state: the app's own upgrade listener, when it set one (then the
 * built-in dialog is left alone). */
public final class UpgradeState {
    public static final UpgradeState instance = new UpgradeState();

    public Object upgradeListener;
}
