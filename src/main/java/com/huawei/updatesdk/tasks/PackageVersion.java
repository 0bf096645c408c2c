/*
 * Builds and caches a string from this app's package name, its version name and the device brand,
 * read through the shared application context.
 */
package com.huawei.updatesdk.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.framework.app.context.ContextHolder;
import com.huawei.updatesdk.log.UpdateLog;

public final class PackageVersion
{
	private static String versionCache;

	public static String getVersionString()
	{
		// Only a successful build is cached; after an exception versionCache stays null, so the
		// next call tries again.
		if(versionCache != null) 
			return versionCache;
		
		Context context = ContextHolder.getInstance().getContext();
		
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The version name is appended straight onto the package name with no separator.
			if(packageInfo != null) 
				packageName += packageInfo.versionName;
			
			String brand = Build.BRAND;
			// A null or empty brand is replaced with a fixed fallback so the string still ends
			// with a brand part.
			if(TextUtils.isEmpty(brand)) 
				brand= Hb3d0e95d._se_v1("").intern();
			
			// cached as package name and version, a separator, then the device brand
			versionCache = packageName + Hb3d0e95d._se_v1("").intern()+ brand;
			
		}
		catch(Exception e)
		{
			String logMsg= Hb3d0e95d._se_v1("").intern() + e.toString();
			UpdateLog.error(Hb3d0e95d._se_v1("").intern(), logMsg);
			
			return null;
		}
		return versionCache;
		
	}
}
