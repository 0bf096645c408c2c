/*
 * Keeps JSON objects serialized as strings in a SharedPreferencesManager store. putTimestamp maps
 * keys to the time they were recorded, and putEntry maps keys to JSON objects that carry their own
 * timestamp as a string field. Each write loads the stored text, prunes it once it reaches a size
 * threshold, adds the entry and saves the whole object back under a static lock. Read and parse
 * errors are swallowed and reported as null or false.
 */
package com.igexin.push.core.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.util.log.DebugLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shared preferences cache of timestamped JSON entries.
 */
public final class SharedPrefCache {

    private static final String keyEntries = "";
    private static final String keyTimestamps = "";
    private static final String keyData = "";
    private static final String keyBackup = "";
    private static final String keyRaw = "";

    private SharedPreferencesManager prefs;

    /**
     * Static, so they serialize access across all instances; readLock covers getValidEntries,
     * putEntry and reload, writeLock covers putTimestamp, and containsKey takes neither.
     */
    private static final Object readLock = new Object();
    private static final Object writeLock = new Object();

    /**
     * prefs stays null when context is null; putEntry, containsKey, reload and putTimestamp then
     * return without doing anything.
     */
    public SharedPrefCache(Context context) {
        if (context != null) {
            prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Once there are 150 or more entries, drops those older than five days,
     * or the oldest one if none has expired.
     */
    private static void pruneExpired(JSONObject json) {
        try {
            // Below 150 nothing is pruned; at 150 with no expired entries one is removed, so with
            // fresh entries the object stays at 150 after each new key.
            if (json.length() < 150) return;

            String candidate = null;
            // Holds the smallest timestamp seen so far, and candidate holds its key, the oldest
            // entry.
            long maxTs = Long.MAX_VALUE;

            boolean pruned = false;
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                long val = json.getLong(key);
                if (maxTs > val) {
                    maxTs = val;
                    candidate = key;
                }
                // The cutoff is 432000000 ms, five days, before now. A value that is not a number
                // makes getLong throw, which ends the pass but keeps the removals already made.
                if (val < System.currentTimeMillis() - 5L * 24L * 60L * 60L * 1000L) {
                    iter.remove();
                    pruned = true;
                }
            }
            // Unless a value fails to parse, each pass at or above the threshold removes at least
            // one entry.
            if (!pruned && candidate != null) {
                json.remove(candidate);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Same pruning for nested entries, starting at 20 entries. */
    private static void pruneNested(JSONObject json) {
        try {
            if (json.length() < 20) return;

            String candidate = null;
            long maxTs = Long.MAX_VALUE;

            boolean pruned = false;
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject entry = json.getJSONObject(key);
                // Each value must be an object whose timestamp field holds a decimal string; a
                // missing field, a non-object value or non-numeric text throws and ends the pass,
                // keeping the earlier removals.
                long val = Long.parseLong(entry.getString(StringDecoder._se_v1("").intern()));
                if (maxTs > val) {
                    maxTs = val;
                    candidate = key;
                }
                if (val < System.currentTimeMillis() - 5L * 24L * 60L * 60L * 1000L) {
                    iter.remove();
                    pruned = true;
                }
            }
            if (!pruned && candidate != null) {
                json.remove(candidate);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null both when nothing or an empty string is stored and when the stored text is not
     * a JSON object, so callers start a fresh object in either case.
     */
    private JSONObject loadObject() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void saveJson(String json) {
        try {
            prefs.saveParam(StringDecoder._se_v1("").intern(), json);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same contract as loadObject; putEntry reads through this one.
     */
    private JSONObject loadObjectBackup() {
        try {
            String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Unlike the two loaders, defaults to null instead of an empty string and returns the text
     * unparsed.
     */
    private String loadRaw() {
        try {
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** Return live entries, pruning expired ones in the process. */
    public final JSONObject getValidEntries() {
        synchronized (readLock) {
            try {
                String raw = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(raw)) return null;

                JSONObject root = new JSONObject(raw);
                Iterator<String> it = root.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject node = root.getJSONObject(key);
                    // Entries with no timestamp field or older than five days are dropped from the
                    // returned object only; nothing is saved back. A non-object value or a
                    // non-numeric timestamp throws, and the method then returns null rather than a
                    // partial result.
                    if (!node.has(StringDecoder._se_v1("").intern())
                            || Long.parseLong(node.getString(StringDecoder._se_v1("").intern()))
                            < System.currentTimeMillis() - 5L * 24L * 60L * 60L * 1000L) {
                        it.remove();
                    }
                }
                return root;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public final void putEntry(String key, JSONObject val) {
        if (prefs == null || TextUtils.isEmpty(key)) return;
        synchronized (readLock) {
            try {
                JSONObject root = loadObjectBackup();
                if (root == null) root = new JSONObject();
                // Pruning runs before the put, so the new key is never the one evicted; put
                // replaces an existing value for the same key.
                if (root.length() > 0) pruneNested(root);
                root.put(key, val);
                // Saves the whole object; without readLock, two concurrent putEntry calls could
                // each save an object missing the other's key.
                prefs.saveParam(StringDecoder._se_v1("").intern(), root.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    public final boolean containsKey(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) return false;
        try {
            JSONObject root = loadObject();
            // Presence alone counts, and the stored time is not checked for age.
            if (root != null && root.has(key)) {
                DebugLog.log(StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern());
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public final void reload() {
        synchronized (readLock) {
            try {
                if (prefs != null) {
                    // The loaders treat an empty stored string as nothing stored.
                    prefs.saveParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public final void putTimestamp(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) return;
        synchronized (writeLock) {
            try {
                JSONObject root = loadObject();
                if (root == null) root = new JSONObject();
                if (root.length() > 0) pruneExpired(root);
                // Records the current time in milliseconds, overwriting any earlier time for the
                // same key; pruning ran first, so this entry is not evicted.
                root.put(key, System.currentTimeMillis());
                prefs.saveParam(StringDecoder._se_v1("").intern(), root.toString());
            } catch (Throwable ignored) {
            }
        }
    }
}
