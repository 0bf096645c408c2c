/*
 * Caches, per application context, the name, version and enabled state of the push service host
 * package. getClientPackageInfo() calls sync() on first use. Later calls return the cached result,
 * even a null one, until sync() runs again.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.model.ClientPackageInfo;

/**
 * Keeps what the client knows of the package hosting the push service (named by the setting
 * vivo.push.package); sync() reads it again from the package manager.
 */
public final class ServiceManager {
    private static ServiceManager instance;

    private final Context context;
    private volatile ClientPackageInfo info;
    private volatile boolean synced;

    private ServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceManager getInstance(Context context) {
        // A different application context replaces the instance, and with it the cached info.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    public ClientPackageInfo getClientPackageInfo() {
        if (!this.synced) {
            sync();
        }
        return this.info;
    }

    @SuppressWarnings("deprecation")
    public void sync() {
        ClientPackageInfo found = null;
        // The name comes from a JVM system property; when it is unset or empty, sync() records
        // null.
        String packageName = System.getProperty("vivo.push.package");
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
                // A package is marked disabled only when its application info exists and says it
                // is not enabled.
                boolean disabled = packageInfo.applicationInfo != null && !packageInfo.applicationInfo.enabled;
                found = new ClientPackageInfo(packageName, packageInfo.versionCode, disabled);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logWarn("ServiceManager", "push service package not installed: " + packageName);
            }
        }
        this.info = found;
        // synced is written after info and both are volatile, so a reader that sees synced set
        // also sees the new info.
        this.synced = true;
    }
}
