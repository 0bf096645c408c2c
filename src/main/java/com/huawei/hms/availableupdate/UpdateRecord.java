/*
 * Tracks one update attempt (package name, version code, signature and retry count). It is stored
 * in a SharedPreferences file named by a fixed prefix plus the update scene, so each scene keeps
 * its own record. load and save must be given the same scene to see the same data. assign changes
 * memory only, until save or setRetryCount writes it.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.Hb3d0e95d;

public class UpdateRecord {
    public String packageName;
    public int versionCode;
    public String signature;
    public int retryCount;

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Saves immediately and writes all four fields, not just the count.
     */
    public void setRetryCount(Context context, int count, String updateScene) {
        this.retryCount = count;
        save(context, updateScene);
    }

    public void load(Context context, String updateScene) {
        // Mode 0 is MODE_PRIVATE. A missing file or key gives the defaults given here: empty
        // strings and zero counts.
        SharedPreferences sp = context.getSharedPreferences(Hb3d0e95d._se_v1("").intern() + updateScene, 0);
        this.packageName = sp.getString(Hb3d0e95d._se_v1("").intern(), "");
        this.versionCode = sp.getInt(Hb3d0e95d._se_v1("").intern(), 0);
        this.signature = sp.getString(Hb3d0e95d._se_v1("").intern(), "");
        this.retryCount = sp.getInt(Hb3d0e95d._se_v1("").intern(), 0);
    }

    public void assign(String packageName, int versionCode, String signature) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.signature = signature;
        // Resets the retry count for a new target, but nothing is written until save runs.
        this.retryCount = 0;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public final void save(Context context, String updateScene) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Hb3d0e95d._se_v1("").intern() + updateScene, 0).edit();
        editor.putString(Hb3d0e95d._se_v1("").intern(), this.packageName);
        editor.putInt(Hb3d0e95d._se_v1("").intern(), this.versionCode);
        editor.putString(Hb3d0e95d._se_v1("").intern(), this.signature);
        editor.putInt(Hb3d0e95d._se_v1("").intern(), this.retryCount);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean matches(String packageName, int versionCode, String signature) {
        boolean matched = false;
        // Returns false on any null argument or null stored field, or any mismatch in package
        // name, version code or signature.
        if (packageName == null || signature == null || this.packageName == null || !this.packageName.equals(packageName) || this.versionCode != versionCode || this.signature == null || !this.signature.equals(signature)) {
            return false;
        }
        if (this.retryCount <= this.versionCode) {
            matched = true;
        }
        return matched;
    }
}
