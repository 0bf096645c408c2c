/*
 * Computes a hash of an installed package's APK file and caches it in memory by package name and
 * in KeyValueStore. A persisted fingerprint of lastUpdateTime, versionCode and package name
 * decides whether the stored hash is still valid. When the fingerprint changes, FileUtils.hashFile
 * rehashes the file at sourceDir.
 */
package com.huawei.updatesdk.hash;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.service.storage.KeyValueStore;
import com.huawei.updatesdk.lookup.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageHashCache {
	/**
	 * Created lazily by the synchronized getInstance; getHash itself does not synchronize on the
	 * map.
	 */
	private static PackageHashCache instance;
	private final Map<String, PackageHashEntry> hashCache = new HashMap<String, PackageHashEntry>();
	
	private PackageHashCache() {}
	
	public static synchronized PackageHashCache getInstance() {
		if (instance == null) {
			instance = new PackageHashCache();
		}
		
		return instance;
	}
	
	public String getHash(PackageInfo info) {
		// Null is returned when the package name or APK path is missing, so callers must handle
		// null.
		if(info == null || info.packageName == null || TextUtils.isEmpty(info.applicationInfo.sourceDir)) {
			return null;
		}
		
		PackageHashEntry hashEntry = hashCache.get(info.packageName);
		if(hashEntry != null) {
			// A memory hit counts only if both lastUpdateTime and versionCode still match;
			// otherwise the persistent check runs.
			if(hashEntry.getLastUpdateTime() == info.lastUpdateTime && hashEntry.getVersionCode() == info.versionCode) {
				return hashEntry.getHash();
			}
		}
		
		// Values are joined with no separator, e.g. time 1700, version 3, name "a.b" gives
		// "17003a.b".
		StringBuilder builder = new StringBuilder();
		builder.append(info.lastUpdateTime);
		builder.append(info.versionCode);
		builder.append(info.packageName);
		
		boolean isUpdated = false;
		String lastModifyInfo = Hb3d0e95d._se_v1("").intern() + info.packageName;
		String cachedHash = Hb3d0e95d._se_v1("").intern() + info.packageName;

		// A missing or different stored fingerprint is replaced here, and isUpdated forces the
		// rehash below.
		if(!TextUtils.equals(builder.toString(), KeyValueStore.getInstance().getString(lastModifyInfo))) {
			KeyValueStore.getInstance().putString(lastModifyInfo, builder.toString());
			isUpdated = true;
		}
		
		// Recompute the file hash when none is stored or the package has changed
		String hash = KeyValueStore.getInstance().getString(cachedHash);
		if(TextUtils.isEmpty(hash) || isUpdated) {
			hash = FileUtils.hashFile(info.applicationInfo.sourceDir, Hb3d0e95d._se_v1("").intern());
			KeyValueStore.getInstance().putString(cachedHash, hash);
		}
		
		// The memory entry is rebuilt after every miss, so the next call with unchanged package
		// data returns early.
		PackageHashEntry newHashEntry = new PackageHashEntry();
		newHashEntry.setHash(hash);
		newHashEntry.setLastUpdateTime(info.lastUpdateTime);
		newHashEntry.setVersionCode(info.versionCode);
		hashCache.put(info.packageName, newHashEntry);
		
		return hash;
	}
}
