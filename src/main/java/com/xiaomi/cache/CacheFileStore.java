/*
 * Persists aggregated counter records as plain-text lines, each holding a key and a count/sum
 * pair, and reads them back as JSON strings. appendRecords takes an exclusive lock on a lock file
 * built from the data path, loads the existing lines into a map through readMapFile, adds each
 * incoming record's count and sum onto any entry with the same key, and rewrites the whole file
 * with writeMapFile. readCacheFile locks a lock file built the same way, parses each line with
 * parseRecord and parseCounters, and deletes the lock file afterwards. Keys come from toKey, and
 * parseRecord reads their four fields back in the same order.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.FileUtil;
import com.xiaomi.a.a.StatsCounter;
import com.xiaomi.a.a.StatsBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CacheFileStore {

    /**
     * Joins sdkType, appKey, eventType and type with one decoded separator; parseRecord expects
     * these four fields in this exact order, so reordering them here would misread keys already
     * stored on disk.
     */
    public static String toKey(StatsCounter sc) {
        String delim = StringDecoder._se_v1("").intern();
        return new StringBuilder().append(sc.sdkType)
                .append(delim)
                .append(sc.appKey)
                .append(delim)
                .append(sc.eventType)
                .append(delim)
                .append(sc.type).toString();
    }

    /**
     * Returns one JSON string per well-formed line. A missing path or missing file gives an empty
     * list, and an exception stops reading and returns whatever was collected so far, so the
     * result is never null.
     */
    public static List<String> readCacheFile(String filePath) {
        List<String> res = new ArrayList<String>();
        if (!(TextUtils.isEmpty(filePath))) {
            if (new File(filePath).exists()) {
                RandomAccessFile raFile = null;
                BufferedReader reader = null;
                FileLock fileLock = null;

                File lockFile = null;
                try {
                    // lock
                    lockFile = new File(filePath + StringDecoder._se_v1("").intern());
                    FileUtil.ensureFile(lockFile);
                    // The mode must allow writing, because FileChannel.lock takes an exclusive
                    // lock and fails on a channel opened read-only.
                    raFile = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
                    // Blocks until no other process holds this lock; appendRecords locks a file
                    // built the same way from its path, so it cannot rewrite the data file while
                    // it is being read here.
                    fileLock = raFile.getChannel().lock();

                    // rebuild
                    reader = new BufferedReader(new FileReader(filePath));
                    String line = null;
                    while (null != (line = reader.readLine())) {
                        String[] rec;
                        rec = line.split(StringDecoder._se_v1("").intern());
                        // Lines with fewer than two parts, or with an empty key or value, are
                        // skipped silently.
                        if (rec.length >= 2 && !(TextUtils.isEmpty(rec[0])) && !(TextUtils.isEmpty(rec[1]))) {
                            // parse event
                            StatsCounter sc = parseRecord(rec[0]);
                            if (sc != null) {
                                long[] counters = parseCounters(rec[1]);
                                // An unparsable value drops the record, while a value with fewer
                                // than two numbers comes back as zero count and zero sum and the
                                // record is kept with those zeros.
                                if (counters == null) {
                                    sc = null;
                                } else {
                                    sc.count = counters[0];
                                    sc.sum = counters[1];
                                }
                            } else {
                                sc = null;
                            }
                            if (sc != null) {
                                res.add(sc.toJsonString());
                            }
                        }
                    }
                } catch (Exception ex) {
                    com.xiaomi.channel.commonutils.logger.Logger.error(ex);
                } finally {
                    // The lock may never have been acquired if an earlier step threw, hence the
                    // null and validity checks before releasing it.
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            com.xiaomi.channel.commonutils.logger.Logger.error(e);
                        }
                    }
                    FileUtil.closeQuietly(raFile);

                    // close stream and delete file
                    FileUtil.closeQuietly(reader);
                    // Only the lock file is removed here; the data file stays on disk, and
                    // uploadCache deletes it after this call returns.
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Rewrites the file from scratch with one key, separator and value line per entry, in HashMap
     * iteration order. A null or empty map leaves any existing file untouched instead of clearing
     * it.
     */
    private static void writeMapFile(String filePath, HashMap<String, String> entries) {
        if (!(TextUtils.isEmpty(filePath)) && (entries != null) && (entries.size() != 0)) {

            File file = new File(filePath);
            // Because the file is deleted before writing, a failure partway through the loop
            // leaves only the lines written up to that point.
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file));
                Iterator<String> keys = entries.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = entries.get(key);
                    writer.write(key + StringDecoder._se_v1("").intern() + value);
                    writer.newLine();
                }
            } catch (Exception ex) {
                com.xiaomi.channel.commonutils.logger.Logger.error(ex);
            } finally {
                FileUtil.closeQuietly(writer);
            }
        }
    }

    /**
     * The array must not be null, since its length is read before the try block. Each non-null
     * element is cast to StatsCounter; any other type throws, the throw is caught below, and the
     * file keeps its earlier content because the rewrite has not yet run.
     */
    public static void appendRecords(String filePath, StatsBase[] statsBaseList) {
        if (statsBaseList.length <= 0) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        RandomAccessFile raFile = null;
        FileLock fileLock = null;
        try {

            File file = null;
            file = new File(filePath + StringDecoder._se_v1("").intern());

            FileUtil.ensureFile(file);
            raFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            // The lock is held across reading, merging and rewriting, so readCacheFile never sees
            // a half-merged file.
            fileLock = raFile.getChannel().lock();

            // 获取文件中的数据
            HashMap<String, String> entries = null;
            entries = readMapFile(filePath);
            for (int i = 0; i < statsBaseList.length; i++) {
                //LOGIC: 合并key相同的记录, 将count相加处理，将合并后的值写入到logmap(key-value)
                //logmap先读取的文件中的数据
                StatsBase record = statsBaseList[i];
                if (record != null) {
                    String key = toKey((StatsCounter) record);
                    long count = ((StatsCounter) record).count;
                    long sum = ((StatsCounter) record).sum;
                    // Records with no key, a count of zero or less, or a negative sum are skipped
                    // and leave any stored entry as it was.
                    if (TextUtils.isEmpty(key) || (count <= 0L) || (sum < 0L)) {
                        continue;
                    }
                    StringBuilder sb = null;
                    String originalValue = entries.get(key);
                    if (TextUtils.isEmpty(originalValue)) {
                        sb = new StringBuilder();
                        sb.append(count);
                        sb.append(StringDecoder._se_v1("").intern()).append(sum);
                    } else {
                        long[] counters = parseCounters(originalValue);
                        // A stored value that fails to parse, has a non-positive count or has a
                        // negative sum is replaced by the incoming numbers instead of being added
                        // to.
                        if ((counters != null) && (counters[0] > 0L) && (counters[1] >= 0L)) {
                            // Example: the file holds key K with count 3 and sum 10, and a record
                            // for K arrives with count 2 and sum 5, so K is written back with 5
                            // and 15.
                            count += counters[0];
                            sum += counters[1];
                            sb = new StringBuilder();
                            sb.append(count);
                            sb.append(StringDecoder._se_v1("").intern()).append(sum);
                        } else {
                            sb = new StringBuilder();
                            sb.append(count);
                            sb.append(StringDecoder._se_v1("").intern()).append(sum);
                        }
                    }
                    entries.put(key, sb.toString());
                }
            }
            // 写文件
            writeMapFile(filePath, entries);
        } catch (Throwable ex) {
            // Any failure is logged with a fixed message and swallowed, so callers get no sign
            // that the merge did not happen.
            com.xiaomi.channel.commonutils.logger.Logger.info(StringDecoder._se_v1("")
                    .intern());
        } finally {
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    com.xiaomi.channel.commonutils.logger.Logger.error(e);
                }
            }
            FileUtil.closeQuietly(raFile);
        }
    }

    /**
     * Returns {count, sum} parsed from the first two separator-split parts after trimming them,
     * and ignores any further parts. Fewer than two parts gives {0, 0}; a number that fails to
     * parse, or a null value, gives null. Example: parts "3" and " 10" yield {3, 10}.
     */
    private static long[] parseCounters(String value) {
        long[] counters = new long[2];
        try {
            String[] afterSplit = value.split(StringDecoder._se_v1("").intern());
            if (afterSplit.length >= 2) {
                counters[0] = Long.parseLong(afterSplit[0].trim());
                counters[1] = Long.parseLong(afterSplit[1].trim());
            }
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.error(e);
            counters = null;
        }
        return counters;
    }

    /**
     * Loads raw key and value pairs without checking that the values are numeric. A repeated key
     * keeps the value from the later line, and a read error returns the pairs gathered so far.
     */
    private static HashMap<String, String> readMapFile(String filePath) {

        final HashMap<String, String> mapFile = new HashMap<String, String>();

        if (!(TextUtils.isEmpty(filePath)) && new File(filePath).exists()) {
            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new FileReader(filePath));
                String line = null;

                while (null != (line = reader.readLine())) {
                    String[] rec = line.split(StringDecoder._se_v1("").intern());
                    if (rec.length >= 2 && !(TextUtils.isEmpty(rec[0])) && !(TextUtils.isEmpty(rec[1]))) {
                        mapFile.put(rec[0], rec[1]);
                    }
                }
            } catch (Exception ex) {
                com.xiaomi.channel.commonutils.logger.Logger.error(ex);
            } finally {
                FileUtil.closeQuietly(reader);
            }
        }
        return mapFile;
    }

    /**
     * Builds a counter that holds only the identity fields, leaving count and sum at their
     * defaults. Returns null when the text is empty, has fewer than four parts, has an empty part,
     * or when Integer.parseInt rejects a numeric part.
     */
    private static StatsCounter parseRecord(String recordAsString) {
        StatsCounter sc = null;
        try {
            String[] rec = null;
            if (TextUtils.isEmpty(recordAsString)) {
                rec = null;
            } else {
                rec = recordAsString.split(StringDecoder._se_v1("").intern());
            }
            if (rec != null && rec.length >= 4
                    && !(TextUtils.isEmpty(rec[0]))
                    && !(TextUtils.isEmpty(rec[1]))
                    && !(TextUtils.isEmpty(rec[2]))
                    && !(TextUtils.isEmpty(rec[3]))) {
                sc = new StatsCounter();
                sc.sdkType = Integer.parseInt(rec[0]);
                sc.appKey = rec[1];
                sc.eventType = Integer.parseInt(rec[2]);
                sc.type = Integer.parseInt(rec[3]);
            }
        } catch (Exception ex) {
            com.xiaomi.channel.commonutils.logger.Logger.info(StringDecoder._se_v1("")
                    .intern());
        }
        return sc;
    }
}
