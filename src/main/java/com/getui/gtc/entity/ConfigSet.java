/*
 * Turns a map of string entries into a set of configuration items keyed by sequence number, and
 * turns the set back into JSON. parse reads one entry as a JSON object holding a set code and an
 * array of item objects, and builds one ConfigItem per element. It then reads a second entry that
 * lists ids to flag as used. Items are kept in a SparseArray, so lookup, removal and index access
 * all go through that key, and ConfigItem can also be passed as a Parcelable.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.logging.GtcLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigSet {

    /**
     * Keyed by ConfigItem.sequence. SparseArray keeps its keys sorted ascending, so index-based
     * access and toJson both walk the items in sequence order.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();
    /**
     * Set-level code, read with the same key as each item's name.
     */
    private String code;

    /**
     * Returns null when the source entry is empty or when any JSON parsing step throws, so a
     * caller never receives a partly built set. If any single item lacks a required field, the
     * whole set is discarded, because getString and getInt throw on absent keys.
     */
    public static ConfigSet parse(Map<String, String> data) {
        String expireKey = Hb3d0e95d._se_v1("").intern();
        String enabledKey = Hb3d0e95d._se_v1("").intern();
        String nameKey = Hb3d0e95d._se_v1("").intern();
        String str = data.get(Hb3d0e95d._se_v1("").intern());
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ConfigSet set = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            ConfigSet parsed = new ConfigSet();
            parsed.code = jsonObject.getString(nameKey);
            JSONArray array = jsonObject.getJSONArray(Hb3d0e95d._se_v1("").intern());
            if (array != null && array.length() > 0) {
                for (int i = 0, arrayLen = array.length(); i < arrayLen; i++) {
                    JSONObject object = array.getJSONObject(i);
                    ConfigItem item = new ConfigItem();
                    // The input may repeat a sequence value; when the item is stored below, the
                    // later item replaces the earlier one.
                    item.sequence = object.getInt(Hb3d0e95d._se_v1("").intern());
                    item.name = object.getString(nameKey);
                    item.url = object.getString(Hb3d0e95d._se_v1("").intern());
                    item.host = object.getString(Hb3d0e95d._se_v1("").intern());
                    item.tag = object.getString(Hb3d0e95d._se_v1("").intern());
                    item.content = object.getString(Hb3d0e95d._se_v1("").intern());
                    item.md5 = object.getString(Hb3d0e95d._se_v1("").intern());
                    // Optional field; when it is absent, enabled keeps its default of false.
                    if (object.has(enabledKey)) {
                        item.enabled = object.getBoolean(enabledKey);
                    }
                    if (object.has(expireKey)) {
                        // The value is read as seconds and stored as milliseconds, e.g. "120"
                        // becomes 120000. A non-numeric value is logged and leaves expireMillis at
                        // 0 instead of failing the whole set.
                        String expireValue = object.getString(expireKey);
                        long expireMillis = 0;
                        try {
                            expireMillis = Long.parseLong(expireValue) * 1000;
                        } catch (Exception e) {
                            GtcLog.error(e);
                        }
                        item.expireMillis = expireMillis;
                    }
                    parsed.items.put(item.sequence, item);
                }
            }
            // only a completely parsed set is returned
            set = parsed;
        } catch (Throwable e) {
            GtcLog.error(e);
        }
        // The second entry is a separated list of item ids to flag as used. It is applied only
        // when the set parsed successfully.
        str = data.get(Hb3d0e95d._se_v1("").intern());
        if (set != null && !TextUtils.isEmpty(str)) {
            String[] usedIds = str.split(Hb3d0e95d._se_v1("").intern());
            for (String id : usedIds) {
                // Each id is handled on its own: a non-numeric id is ignored and an id with no
                // matching item is skipped, so one bad token does not stop the rest.
                try {
                    ConfigItem item = set.getItem(Integer.parseInt(id));
                    if (item != null) {
                        item.used = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return set;
    }

    /**
     * Writes the code and one JSON object per item, in ascending key order. Each item is embedded
     * by reparsing its ConfigItem.toJson string. On a JSON error the error is logged and whatever
     * was built so far is still returned.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), code);
            JSONArray array = new JSONArray();
            jsonObject.put(Hb3d0e95d._se_v1("").intern(), array);
            for (int i = 0; i < items.size(); i++) {
                ConfigItem item = items.get(items.keyAt(i));
                array.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        }
        return jsonObject.toString();
    }

    public final ConfigItem getItem(int key) {
        return items.get(key);
    }

    public final void removeItem(int key) {
        items.remove(key);
    }

    /**
     * Maps a position from 0 to items.size() - 1 to the item at that position, so callers can
     * iterate in key order without knowing the keys.
     */
    public final ConfigItem getByIndex(int index) {
        return items.get(items.keyAt(index));
    }

    /**
     * One configuration entry. The used flag is never read from the item JSON; parse sets it from
     * the used-id list, and it is carried through parceling.
     */
    public static final class ConfigItem implements Parcelable {
        public int sequence;
        public String name;
        public String url;
        public String host;
        public String content;
        public String md5;
        public long expireMillis;
        public String tag;
        public boolean enabled;
        public boolean used;
        public ConfigItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one without the
         * other corrupts every field that follows.
         */
        public ConfigItem(Parcel in) {
            this.sequence = in.readInt();
            this.name = in.readString();
            this.url = in.readString();
            this.host = in.readString();
            this.content = in.readString();
            this.md5 = in.readString();
            this.expireMillis = in.readLong();
            this.tag = in.readString();
            // Booleans travel as single bytes, 1 for true and 0 for false.
            this.enabled = in.readByte() != 0;
            this.used = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ConfigItem> CREATOR = new Parcelable.Creator() {

            public ConfigItem createFromParcel(Parcel in) {
                return new ConfigItem(in);
            }

            public ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }

        };

        @Override
        public final int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sequence);
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.host);
            dest.writeString(this.content);
            dest.writeString(this.md5);
            dest.writeLong(this.expireMillis);
            dest.writeString(this.tag);
            dest.writeByte((byte) (this.enabled ? 1 : 0));
            dest.writeByte((byte) (this.used ? 1 : 0));
        }

        /**
         * expireMillis is written as a decimal string in milliseconds, and used is not included.
         * Errors are logged and the fields added so far are still returned.
         */
        public final String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put(Hb3d0e95d._se_v1("").intern(), sequence);
                object.put(Hb3d0e95d._se_v1("").intern(), name);
                object.put(Hb3d0e95d._se_v1("").intern(), url);
                object.put(Hb3d0e95d._se_v1("").intern(), host);
                object.put(Hb3d0e95d._se_v1("").intern(), tag);
                object.put(Hb3d0e95d._se_v1("").intern(), enabled);
                object.put(Hb3d0e95d._se_v1("").intern(), String.valueOf(expireMillis));
                object.put(Hb3d0e95d._se_v1("").intern(), md5);
                object.put(Hb3d0e95d._se_v1("").intern(), content);
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            return object.toString();
        }
    }
}
