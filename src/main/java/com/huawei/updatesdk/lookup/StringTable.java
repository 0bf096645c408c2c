/*
 * Builds a fixed string-to-string lookup table once, when the class is initialized, and answers
 * lookups against it through resolve. The static block fills one private HashMap with pairs whose
 * keys and values are each the interned result of Hb3d0e95d._se_v1 applied to a literal. Nothing
 * writes to the map after that block, so the table is read-only for the rest of the run. resolve
 * falls back to returning its argument unchanged, so a caller can pass any string through it
 * without first checking whether the table knows that string.
 */
package com.huawei.updatesdk.lookup;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串字典表
 */
public class StringTable {
    /**
     * Every call to resolve reads this map, and it is never reassigned. Its entries come only from
     * the static block below. A HashMap gives no ordering and no locking, which is enough here
     * because all writes finish during class initialization, and the JVM makes those writes
     * visible to any thread that later calls resolve.
     */
    private static final Map<String, String> mappings = new HashMap<String, String>();
    static {
        // Puts run strictly top to bottom, so when two lines produce an equal key, the lower
        // line's value is the one kept. Calling intern stores the pooled String instance, so a
        // value returned by resolve is the same object (==) as any other interned string with
        // equal content. A null from _se_v1 would throw NullPointerException at intern and fail
        // class initialization, so the map can hold no null key or value.
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        // This key is put twice; the later value replaces the earlier one.
        String repeatedKey = Hb3d0e95d._se_v1("").intern();
        // Holding the key in a local lets the later put reuse the same instance without calling
        // _se_v1 again for it.
        mappings.put(repeatedKey ,Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        // This overwrites the value stored for repeatedKey earlier in the block, so
        // resolve(repeatedKey) returns this line's value. Moving this line above that earlier put
        // would flip which value survives. This put does not grow the map.
        mappings.put(repeatedKey, Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        // There are 88 put calls in the block, and one of them repeats repeatedKey, so the
        // finished map holds at most 87 entries.
        mappings.put(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

    }
    /** Returns the value mapped to the key, or the key itself when there is none. */
    public static String resolve(String key){
        // No null key was ever stored, so resolve(null) fails this check and returns null rather
        // than throwing. Because no stored value is null either, a key that passes this check
        // never yields null from the get below.
        if(mappings.containsKey(key)) {
            // A hit costs two hash lookups. For example, if the table maps "a" to "b",
            // resolve("a") passes the check and returns "b" here.
            return mappings.get(key);
        }
        // An unknown key comes back as the very String object the caller passed. For example,
        // resolve("zzz") with no such entry returns that same "zzz" instance, so untranslated keys
        // pass through untouched.
        return key;
    }
}
