/*
 * Looks up the string in the app's manifest meta-data whose key is the given country, and returns
 * null when there is no meta-data, no such key, or the app's own package can't be found.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.updatesdk.log.UpdateLog;

/** The app's own configuration (its manifest meta-data) for a country: the verifier's choice. */
public class ConfigChecker {
    public static String lookup(Context context, String country) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString also gives null when the entry holds a value that is not a string.
            return metaData == null ? null : metaData.getString(country);
        } catch (PackageManager.NameNotFoundException e) {
            UpdateLog.logWarning(ConfigChecker.class.getSimpleName(), e.toString());
            return null;
        }
    }
}
