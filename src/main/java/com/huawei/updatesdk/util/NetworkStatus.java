/*
 * Determines a network type code once, when the class loads, and exposes it through the
 * singleton's getType. The constructor first reads an integer system property and only if that
 * gives 0 falls back to lookupType. lookupType reads a string property, keeps the part after a
 * separator and maps it to a code through the typeNames table.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.system.info.SystemInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class NetworkStatus
{
	private static final Map<Integer, String> typeNames = new HashMap<Integer, String>();
	private static NetworkStatus instance = new NetworkStatus();
	private int type = 0;
	
	/**
	 * Codes 4 and 5 share one name, so a reverse lookup of that name returns whichever of the two
	 * the HashMap iterates first.
	 */
	static 
	{
		typeNames.put(1, Hb3d0e95d._se_v1("").intern());
		typeNames.put(2, Hb3d0e95d._se_v1("").intern());
		typeNames.put(3, Hb3d0e95d._se_v1("").intern());
		String sharedName = Hb3d0e95d._se_v1("").intern();
		typeNames.put(4, sharedName);
		typeNames.put(5, sharedName);
		typeNames.put(6, Hb3d0e95d._se_v1("").intern());
		typeNames.put(7, Hb3d0e95d._se_v1("").intern());
		// the second entry for 8 replaces the first
		typeNames.put(8, Hb3d0e95d._se_v1("").intern());
		typeNames.put(8, Hb3d0e95d._se_v1("").intern());
		typeNames.put(9, Hb3d0e95d._se_v1("").intern());
		typeNames.put(10, Hb3d0e95d._se_v1("").intern());
		typeNames.put(11, Hb3d0e95d._se_v1("").intern());
		typeNames.put(12, Hb3d0e95d._se_v1("").intern());
	}
	
	private NetworkStatus()
	{
		type = readStoredType();
		if(type == 0)
		{
			type = lookupType();
		}
		
		UpdateLog.info(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + type);
	}

	
	private String extractValue( String value)
	{
		if(!TextUtils.isEmpty(value))
		{
			String[] split = value.split(Hb3d0e95d._se_v1("").intern());
			// Only a value that splits into exactly two parts yields a result; anything else
			// returns an empty string, which lookupType treats as no match.
			if(split.length == 2)
				return split[1]; 
		}
		
		return "";
	}
	
	private int lookupType()
	{
		// 0 means no match, and it is also what getType reports when neither property identifies a
		// type.
		int result = 0;
		
		String androidPrefer = SystemInfo.getStringProperty(Hb3d0e95d._se_v1("").intern(), "");
		androidPrefer = extractValue(androidPrefer);

		if (!TextUtils.isEmpty(androidPrefer))
		{
			Iterator<Entry<Integer, String>> iterator = typeNames.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<Integer, String> item = (Entry<Integer, String>) iterator.next();
				
				if (androidPrefer.equals(item.getValue()))
				{
					result = (Integer)item.getKey();
					break;
				}
			}
		}
		
		return result;
	}
	
	private int readStoredType()
	{
		String stroeProxy= Hb3d0e95d._se_v1("").intern();
		return SystemInfo.getIntProperty(stroeProxy, 0);
	}

	public static NetworkStatus getInstance()
	{
		return instance;
	}

	public  int getType()
	{
		return type;
	}
}
