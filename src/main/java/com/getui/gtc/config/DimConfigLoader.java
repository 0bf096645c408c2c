/*
 * Reads a string-to-string configuration map and writes its values into DimManager through
 * set(name, key, value). InstanceHolder builds the single instance, and its constructor passes the
 * map returned by HttpRequester.fetchServerData to applyConfig. When the listener's onComplete
 * fires, its second map goes to applyConfig too, so the same writes can happen twice. applyConfig
 * handles three list entries and two plain entries. Each list item is either a bare number or a
 * name and number joined by a separator, and expandKeys widens the name into one or more keys.
 * Each entry is parsed in its own try block, so a bad entry is logged and the others still apply.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.request.HttpRequester;
import com.getui.gtc.request.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {

    /**
     * Fetches and applies during construction; if fetchServerData returns null or an empty map,
     * applyConfig's guard means nothing is written at this point.
     */
    private DimConfigLoader() {
        applyConfig(HttpRequester.fetchServerData(new RequestListener() {
            @Override
            public final void onFailure(Exception e) {
            }

            @Override
            public final void onComplete(Map<String, String> unused, Map<String, String> config) {
                applyConfig(config);
            }
        }));
    }

    /**
     * The byte argument is not read; because this constructor is public and forwards to the
     * private one, every instance made here starts another fetch and apply.
     */
    public DimConfigLoader(byte unused) {
        this();
    }

    // Maps a configured entry name to the dimension keys it applies to; unknown names give an empty list.
    private static List<String> expandKeys(String key) {
        // The list is filled in a fixed order: any extra keys for the matched name come first, and
        // the key the name maps to is added last by the shared add below.
        List<String> keys = new ArrayList<>();
        // Matching uses equals, so it is exact and case-sensitive, and the first branch that
        // matches wins.
        if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            // Branches that add keys before reassigning key yield lists of two or three entries,
            // for example extra, then canonical, so one configured item writes several DimManager
            // entries.
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            keys.add(Hb3d0e95d._se_v1("").intern());
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            keys.add(Hb3d0e95d._se_v1("").intern());
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            keys.add(Hb3d0e95d._se_v1("").intern());
            keys.add(Hb3d0e95d._se_v1("").intern());
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else if (key.equals(Hb3d0e95d._se_v1("").intern())) {
            key = Hb3d0e95d._se_v1("").intern();
        } else {
            // No name matched, so the caller's loop over the keys runs zero times and the item is
            // silently dropped.
            return keys;
        }
        // Every matched branch ends here, so a matched name always yields at least this one key.
        keys.add(key);
        return keys;
    }

    /**
     * All five entries share one pattern: look up a fixed config key, parse its value, and write
     * it with DimManager.getInstance().set.
     */
    public static void applyConfig(Map<String, String> map) {
        String secondDimKey = Hb3d0e95d._se_v1("").intern();
        String firstDimKey = Hb3d0e95d._se_v1("").intern();
        String secondConfigKey = Hb3d0e95d._se_v1("").intern();
        String firstConfigKey = Hb3d0e95d._se_v1("").intern();
        String countListKey = Hb3d0e95d._se_v1("").intern();
        String secondDurationListKey = Hb3d0e95d._se_v1("").intern();
        String firstDurationListKey = Hb3d0e95d._se_v1("").intern();
        // Both separators are passed to String.split, which reads them as regular expressions, not
        // literal text.
        String entrySeparator = Hb3d0e95d._se_v1("").intern();
        String pairSeparator = Hb3d0e95d._se_v1("").intern();
        // A null or empty map makes the whole call a no-op, which the constructor and listener
        // both rely on.
        if (map != null && map.size() > 0) {
            try {
                if (map.containsKey(firstDurationListKey)) {
                    // The try wraps the whole loop, so one bad item stops the rest of this list,
                    // while items already set stay in DimManager.
                    for (String item : map.get(firstDurationListKey).split(entrySeparator)) {
                        if (item.contains(pairSeparator)) {
                            String name = Hb3d0e95d._se_v1("").intern();
                            // tokens[0] is the name and tokens[1] the number, and any further
                            // tokens are ignored. An item with nothing after the separator gives a
                            // one-element array, and the resulting exception is caught below.
                            String[] tokens = item.split(pairSeparator);
                            List<String> keys = expandKeys(tokens[0]);
                            // The stored value is the number times 1000: "30" is stored as
                            // "30000". A product beyond the long range wraps around without an
                            // error.
                            long value = Long.parseLong(tokens[1]);
                            for (String key : keys) {
                                DimManager.getInstance().set(name, key, String.valueOf(value * 1000L));
                            }
                        } else {
                            String name = Hb3d0e95d._se_v1("").intern();
                            // A bare number has no name part, so the fixed name is used as both
                            // the name and the key.
                            DimManager.getInstance().set(name, name, String.valueOf(Long.parseLong(item) * 1000L));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLog.warn(th);
            }
            try {
                if (map.containsKey(secondDurationListKey)) {
                    // Same parsing and scaling as the first list, under a different config key and
                    // DimManager name.
                    for (String item : map.get(secondDurationListKey).split(entrySeparator)) {
                        if (item.contains(pairSeparator)) {
                            String name = Hb3d0e95d._se_v1("").intern();
                            String[] tokens = item.split(pairSeparator);
                            List<String> keys = expandKeys(tokens[0]);
                            long value = Long.parseLong(tokens[1]);
                            for (String key : keys) {
                                DimManager.getInstance().set(name, key, String.valueOf(value * 1000L));
                            }
                        } else {
                            String name = Hb3d0e95d._se_v1("").intern();
                            DimManager.getInstance().set(name, name, String.valueOf(Long.parseLong(item) * 1000L));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLog.warn(th);
            }
            try {
                if (map.containsKey(countListKey)) {
                    for (String item : map.get(countListKey).split(entrySeparator)) {
                        if (item.contains(pairSeparator)) {
                            String name = Hb3d0e95d._se_v1("").intern();
                            String[] tokens = item.split(pairSeparator);
                            List<String> keys = expandKeys(tokens[0]);
                            // Counts are parsed as int and stored unscaled, so "5" stays "5". A
                            // value outside the int range throws, which stops the rest of this
                            // list.
                            int value = Integer.parseInt(tokens[1]);
                            for (String key : keys) {
                                DimManager.getInstance().set(name, key, String.valueOf(value));
                            }
                        } else {
                            String name = Hb3d0e95d._se_v1("").intern();
                            DimManager.getInstance().set(name, name, String.valueOf(Integer.parseInt(item)));
                        }
                    }
                }
            } catch (Throwable th) {
                GtcLog.warn(th);
            }
            try {
                if (map.containsKey(firstConfigKey)) {
                    // Copied as is with no parsing; the same string serves as both the name and
                    // the key.
                    DimManager.getInstance().set(firstDimKey, firstDimKey, map.get(firstConfigKey));
                }
            } catch (Throwable th) {
                GtcLog.warn(th);
            }
            try {
                if (map.containsKey(secondConfigKey)) {
                    // Same verbatim copy as above, for the second plain entry.
                    DimManager.getInstance().set(secondDimKey, secondDimKey, map.get(secondConfigKey));
                }
            } catch (Throwable th) {
                GtcLog.warn(th);
            }
        }
    }

    public static final class InstanceHolder {
        /**
         * Class initialization runs this once, on first use of InstanceHolder, and that triggers
         * the constructor's fetch.
         */
        private final static DimConfigLoader INSTANCE = new DimConfigLoader((byte) 0);

        /**
         * The first call loads InstanceHolder and so starts the fetch and apply; later calls
         * return the same object.
         */
        public static DimConfigLoader getInstance() {
            return INSTANCE;
        }
    }
}
