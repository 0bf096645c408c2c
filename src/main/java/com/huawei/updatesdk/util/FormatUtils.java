/*
 * Formats download progress and sizes for display: a byte ratio as a clamped whole percent, a
 * percent as a localized string, and a byte count as megabytes inside a string resource.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils
{
	public static int getPercent(long currentLength, long contentLength) 
    {
		int percents = 0;

		// A zero or negative total yields 0, which also avoids dividing by zero.
		if (contentLength <= 0) 
			return percents;
		
		double dValue = currentLength / (double) contentLength;
		// Rounded, then capped at 100: 512 of 1024 gives 50, 999 of 1000 rounds 99.9 up to 100,
		// and 1500 of 1000 is clamped from 150 to 100.
		int per = (int) Math.round(dValue * 100);
		percents = per > 100 ? 100 : per;
		
        return percents;
    }
	
    public static String formatPercent(int percent) 
    {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(0);
        
        // The percent formatter multiplies by 100 itself, so 45 is passed as 0.45 and prints as
        // 45% in an English locale.
        return numberFormat.format(percent / 100.0);
    }
    
    public static String formatSize(Context context, long size)
    {
    	DecimalFormat decimalFormat = null;
    	String fmStr = Hb3d0e95d._se_v1("").intern();
     
    	if(size == 0)
    	{
    		return context.getString(ResourceUtils.getStringResourceId(context, fmStr), Hb3d0e95d._se_v1("").intern());
    	}
    
    	// Sizes are divided by 1048576, so 2097152 bytes gives 2.0. Sizes above 104857 and above
    	// 10485 get separate patterns, and anything smaller, negative included, falls through to a
    	// fixed text.
    	long v = 1024*1024;
    	if(size > v/10)
    	{
    		decimalFormat = new DecimalFormat(Hb3d0e95d._se_v1("").intern());  
    	}
    	else if(size > v/100)
    	{
    		decimalFormat = new DecimalFormat(Hb3d0e95d._se_v1("").intern());
    	}
    	
    	double z = (double)(size) / v;
    	return decimalFormat != null ?
        		   context.getString(ResourceUtils.getStringResourceId(context, fmStr), decimalFormat.format(z)) :
        		   context.getString(ResourceUtils.getStringResourceId(context, fmStr), Hb3d0e95d._se_v1("").intern());
    }
    
    public static boolean isEmpty(List<?>list)
    {
    	return list == null || list.size() <= 0;
    }
    
}
