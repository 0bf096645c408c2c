/*
 * Stores the core's values in one row per numeric type, replaced on write. initCache loads the
 * known types into public fields once, when the database is opened. Plain writes through saveValue
 * and update change only the table, and only reset also updates its field.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logging.GtcLog;

/**
 * The core's own values by type (4 cid, 6 last stats report, 7 stats records, 9 generated id,
 * 15 last device report), with the loaded values in fields.
 */
public final class ConfigStore extends AbstractTable {
    /**
     * Filled by initCache. A type with no row leaves its field null or 0.
     */
    public String records;
    public long lastStatsTime;
    public long lastDeviceTime;
    public String cachedClientId;
    public String cachedHardwareId;

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS config (type INTEGER PRIMARY KEY, value TEXT)";
    }

    @Override
    public String getTableName() {
        return "config";
    }

    @Override
    public void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"type", "value"}, null, null);
            // Unknown types are skipped. A non-numeric value for type 6 or 15 throws, and the
            // catch below the loop ends loading, so later rows are not read.
            while (cursor.moveToNext()) {
                String value = cursor.getString(1);
                switch (cursor.getInt(0)) {
                    case 4: cachedClientId = value; break;
                    case 6: lastStatsTime = Long.parseLong(value); break;
                    case 7: records = value; break;
                    case 9: cachedHardwareId = value; break;
                    case 15: lastDeviceTime = Long.parseLong(value); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * type is the primary key, so writing an existing type replaces its row. Returns false only
     * when replace reports -1.
     */
    public boolean saveValue(int type, String value) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", value);
        return replace(null, values) != -1;
    }

    public boolean update(int type, String value) {
        return saveValue(type, value);
    }

    /**
     * Stored as decimal text, which initCache reads back with Long.parseLong.
     */
    public boolean update(int type, long value) {
        return saveValue(type, String.valueOf(value));
    }

    /** Replaces the stats records. */
    public void reset(String value) {
        // The field changes only after the row has been written, so a failed write leaves the old
        // records in memory.
        if (update(7, value)) {
            records = value;
        }
    }
}
