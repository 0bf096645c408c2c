/*
 * Keeps an in-memory mirror of a table whose rows are keyed by an integer type and hold a primary
 * value, a secondary value and a flag. initCache loads every row into three sparse arrays. The put
 * methods write a row with replace and update the arrays only when replace does not return -1, so
 * memory follows what was stored. The getters read only the arrays and return 0 for a type with no
 * entry, so they see stored data only after initCache or a put.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logging.GtcLog;

public class CacheTable extends AbstractTable {
    /**
     * Values are cached as Long so that a missing type reads as null, which the getters turn into
     * 0.
     */
    private SparseArray<Long> primaryValues = new SparseArray<>();
    private SparseArray<Long> secondaryValues = new SparseArray<>();
    private SparseIntArray flags = new SparseIntArray();

    @Override
    public String createSql() {
        return Hb3d0e95d._se_v1("")
                .intern();
    }

    @Override
    public String getTableName() {
        return Hb3d0e95d._se_v1("").intern();
    }

    /**
     * Returns 0 both when the type has no entry and when 0 was stored, so callers cannot tell the
     * two apart.
     */
    public final long getPrimary(int type) {
        Long v = primaryValues.get(type);
        return v == null ? 0 : v;
    }

    public final void putPrimary(int type, long value) {
        ContentValues values = new ContentValues();
        values.put(Hb3d0e95d._se_v1("").intern(), type);
        // The long is stored as its decimal string, so 1700 becomes "1700", and initCache turns it
        // back with Long.parseLong.
        values.put(Hb3d0e95d._se_v1("").intern(), String.valueOf(value));

        // The cached value changes only if replace returns something other than -1; otherwise
        // memory keeps its previous value for this type.
        final long id = replace(null, values);
        if (id != -1) {
            primaryValues.put(type, value);
        }

    }

    /**
     * Writes a row carrying type, value and flag. On success it caches the value as the secondary
     * value and also caches the flag.
     */
    public final void putPrimaryWithFlag(int type, long value, int flag) {
        ContentValues values = new ContentValues();
        values.put(Hb3d0e95d._se_v1("").intern(), type);
        values.put(Hb3d0e95d._se_v1("").intern(), String.valueOf(value));
        values.put(Hb3d0e95d._se_v1("").intern(), flag);

        final long id = replace(null, values);
        if (id != -1) {
            secondaryValues.put(type, value);
            flags.put(type, flag);
        }
    }

    public final long getSecondary(int type) {
        Long v = secondaryValues.get(type);
        return v == null ? 0 : v;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a type never loaded or put has flag 0.
     */
    public final int getFlag(int type) {
        return flags.get(type);
    }

    @Override
    public void initCache() {
        final String flag = Hb3d0e95d._se_v1("").intern();
        final String secondary = Hb3d0e95d._se_v1("").intern();
        final String primary = Hb3d0e95d._se_v1("").intern();
        final String type = Hb3d0e95d._se_v1("").intern();

        Cursor cursor = null;
        try {
            // Reads the four columns of every row, with no selection and no ordering.
            cursor = query(new String[]{type, primary, secondary, flag},
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int t = cursor.getInt(cursor.getColumnIndex(type));

                    // Each value is parsed in its own try, so a null or non-numeric string skips
                    // only that value and not the row; Long.parseLong(null) throws
                    // NumberFormatException.
                    try {
                        final String primaryString = cursor.getString(cursor.getColumnIndex(primary));
                        long v = Long.parseLong(primaryString);
                        primaryValues.put(t, v);
                    } catch (Exception ignore) {

                    }

                    try {
                        final String secondaryString = cursor.getString(cursor.getColumnIndex(secondary));
                        long v = Long.parseLong(secondaryString);
                        secondaryValues.put(t, v);
                    } catch (Exception ignore) {

                    }

                    // An exception here ends the whole loop; it is logged, and rows already read
                    // stay cached.
                    final int f = cursor.getInt(cursor.getColumnIndex(flag));
                    flags.put(t, f);
                }
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
