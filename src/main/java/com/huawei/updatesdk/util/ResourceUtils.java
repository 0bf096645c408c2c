/*
 * Resolves resource ids by name within this package, caching the Resources object and package name
 * from the first Context it is given. getStringId, getStringResId and getStringResourceId each
 * pass a fixed type string to findResourceId, and getStringOrEmpty also fetches the string text.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils
{
	private static String packageName;
	private static Resources resources;

	public static int getStringId( Context context,  String strName)
	{
		return findResourceId(context, strName, Hb3d0e95d._se_v1("").intern());
	}
	
	private static int findResourceId(Context context, String resourceName, String resourceType)
    {
		// After the first call, later contexts are ignored here, so every lookup resolves against
		// the resources cached from that first context.
		if (resources == null) 
		{
			resources = context.getResources();
		}
		
		return resources.getIdentifier(resourceName, resourceType, getCachedPackageName(context));
    }
	
	private static String getCachedPackageName(Context context)
    {
		if (packageName == null) 
		{
			packageName = context.getPackageName();
		}
		
        return packageName;
    }

	public static int getStringResId(Context context, String resName)
	{
		return findResourceId(context, resName, Hb3d0e95d._se_v1("").intern());
	}
	
	public static int getStringResourceId(Context context, String name)
    {
		return findResourceId(context, name, Hb3d0e95d._se_v1("").intern());
    }
	
	
	public static String getStringOrEmpty(Context context, String resName)
    {
        try
        {
            Resources resources = context.getResources();
            int resId = findResourceId(context, resName, Hb3d0e95d._se_v1("").intern());
            // getIdentifier returns 0 for an unknown name and getString(0) throws
            // NotFoundException, which is logged below and turned into an empty string.
            return resources.getString(resId);
        }
        catch(Resources.NotFoundException e)
        {
        	UpdateLog.logError(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + resName);
        	return "";
        }
    }
}
