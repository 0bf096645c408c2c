/*
 * Buffers counter records in memory, spills them to files grouped by sdkType and appKey, and later
 * turns those files into submitted report entries. addRecord merges records into the nested map
 * passed to setCacheMap, which must be set first or records are dropped. flushCache writes each
 * inner map through CacheFileStore.appendRecords and then clears the whole map. uploadCache moves
 * files between two storage locations, reads each one through readCacheFile, deletes it, and
 * passes its JSON lines to ReportStorage.submitRecords.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.ReportStorage;
import com.xiaomi.a.a.StatsCounter;
import com.xiaomi.a.a.StatsBase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StatsCacheImpl implements CounterUploadListener {
    /**
     * The outer key is sdkType and appKey joined by a decoded separator, and the inner key is
     * CacheFileStore.toKey of the counter. The map comes from setCacheMap and is cleared in place
     * by flushCache, so the caller that supplied it sees the clear too.
     */
    private HashMap<String, HashMap<String, StatsBase>> cacheMap;

    public Context context;

    public StatsCacheImpl(Context context) {
        this.context = context;
    }

    //读取缓存文件中的记录并删除文件
    @Override
    public final void uploadCache() {
        String sourcePath;
        String path;

        sourcePath = StringDecoder._se_v1("").intern();
        path = StringDecoder._se_v1("").intern();
        // Both location names come from the decoder. Files are moved into the second location,
        // which is then listed and drained.
        ReportStorage.moveFiles(this.context, sourcePath, path);

        File[] liveCacheFiles = ReportStorage.listFiles(this.context, path);

        if (liveCacheFiles != null && liveCacheFiles.length > 0) {
            for (File livecacheFile : liveCacheFiles) {
                if (livecacheFile != null) {
                    path = livecacheFile.getAbsolutePath();
                    // The file is deleted right after reading because readCacheFile leaves it in
                    // place; without this the same records would be submitted again on the next
                    // call. The file is deleted even if reading stopped early.
                    List<String> entries = CacheFileStore.readCacheFile(path);
                    livecacheFile.delete();
                    saveEntries(entries);
                }
            }
        }
    }

    //将数据合并到内存的缓存中
    @Override
    public final void addRecord(StatsBase statsBase) {
        if (!(statsBase instanceof StatsCounter)) {
            return;
        }
        // Without a map from setCacheMap, the record is dropped silently.
        if (cacheMap == null) {
            return;
        }
        StatsCounter value = (StatsCounter) statsBase;

        String dataName = String.valueOf(value.sdkType) + StringDecoder._se_v1("").intern() + value.appKey;
        String counterKey = CacheFileStore.toKey(value);

        HashMap<String, StatsBase> subCache = cacheMap.get(dataName);
        if (subCache == null) {
            subCache = new HashMap<String, StatsBase>();
        }
        StatsCounter statsCounter = (StatsCounter) subCache.get(counterKey);

        // The incoming object replaces the stored one after taking on its totals. Example: stored
        // count 2 and sum 7, incoming count 1 and sum 3, so the incoming object is stored with
        // count 3 and sum 10.
        if (statsCounter != null) {
            value.count = (statsCounter.count + value.count);

            value.sum = (statsCounter.sum + value.sum);
        }
        subCache.put(counterKey, value);

        // This put matters only for a newly created inner map; an existing inner map is already
        // the same reference.
        cacheMap.put(dataName, subCache);
    }

    @Override
    public final void setCacheMap(HashMap<String, HashMap<String, StatsBase>> cacheMap) {
        this.cacheMap = cacheMap;
    }

    public void saveEntries(List<String> entries) {
        ReportStorage.submitRecords(this.context, entries);
    }

    //将内存的数据写到文件
    @Override
    public final void flushCache() {
        String path;
        if (this.cacheMap == null) {
            return;
        }
        if (this.cacheMap.size() > 0) {
            String first;
            Set<String> dataKeys = this.cacheMap.keySet();
            Iterator<String> iterator = dataKeys.iterator();
            while (iterator.hasNext()) {
                first = iterator.next();
                HashMap<String, StatsBase> subCache = this.cacheMap.get(first);
                if (subCache != null) {
                    if (subCache.size() > 0) {
                        StatsBase[] records = new StatsBase[subCache.size()];
                        subCache.values().toArray(records);
                        // addRecord groups records by sdkType and appKey, so the first record
                        // names the file for its whole group.
                        StatsBase v = records[0];

                        File externalFilesDir;
                        String cachePath;
                        int i = v.sdkType;
                        // A non-positive sdkType or an empty appKey gives an empty name, so the
                        // candidate paths are built from the directory path itself.
                        if ((i <= 0) || (TextUtils.isEmpty(v.appKey))) {
                            path = "";
                        } else {
                            path = String.valueOf(i) + StringDecoder._se_v1("").intern() + v.appKey;
                        }

                        // If external storage is unavailable the group is not written, but it is
                        // still cleared at the end.
                        externalFilesDir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                        if (externalFilesDir == null) {
                            com.xiaomi.channel.commonutils.logger.Logger.warn((StringDecoder._se_v1("")).intern());
                            cachePath = null;
                        } else {
                            if (!externalFilesDir.exists()) {
                                externalFilesDir.mkdirs();
                            }
                            cachePath = new File(externalFilesDir, path).getAbsolutePath();
                        }

                        // 将数据去重后写入文件
                        String filePath = null;
                        if (!(TextUtils.isEmpty(cachePath))) {
                            int i1 = 0;
                            StringBuilder builder;
                            // Tries suffixes 0 to 19 on the base path P, giving P0, P1 and so on
                            // up to P19, and takes the first one ReportStorage.hasRoom accepts; if
                            // it accepts none, the group is not written.
                            while (true) {
                                if (i1 >= 20) {
                                    break;
                                }
                                builder = new StringBuilder();
                                builder.append(cachePath).append(i1);
                                String candidatePath = builder.toString();
                                if (ReportStorage.hasRoom(this.context, candidatePath)) {
                                    filePath = candidatePath;
                                    break;
                                }
                                i1++;
                            }

                        }
                        if (!(TextUtils.isEmpty(filePath))) {
                            CacheFileStore.appendRecords(filePath, records);
                        }
                    }
                }
            }
        }
        // The map is cleared even for groups that could not be written, so those records are no
        // longer kept in memory.
        this.cacheMap.clear();
    }
}
