/*
 * Resolves a service by intent action and records its package and class name in ServiceConfig. It
 * also reads the calling app's label from resources.
 */
package com.quaberel.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.quaberel.sdk.core.ServiceConfig;

public final class ServiceResolver {

    public static boolean resolveService(Context context) {
        boolean flg = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent intent = new Intent();
            intent.setAction(Hb3d0e95d._se_v1("").intern());
            ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfo != null) {
                // ServiceConfig is written only on success; a failed lookup leaves the earlier
                // values in place and returns false.
                ServiceConfig.servicePackage = resolveInfo.serviceInfo.packageName;
                ServiceConfig.serviceName = resolveInfo.serviceInfo.name;
                flg = true;
            }
        } catch (Throwable th) {
        }
        return flg;
    }


    public static String getAppLabel(Context context) {
        String appLabel = "";
        try {
            // If looking up the package or calling getString throws, the empty string is returned.
            int resID = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appLabel = context.getResources().getString(resID);
        } catch (Throwable th) {
        }
        return appLabel;
    }
}
