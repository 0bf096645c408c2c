/*
 * Counts the rows that one query on the shared DbHolder helper returns, giving 0 when the query
 * yields no cursor or fails.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.DebugLog;
import com.igexin.push.core.DbHolder;

public final class RecordCounter {

	private static final String EMPTY_STRING = "";

	public static int countRecords() {
		int count = 0;
		Cursor cursor = null;
		try {
			String table = StringDecoder._se_v1("").intern();
			cursor = DbHolder.Holder.getInstance().dbHelper.query(table, (String[]) null, (String[]) null, (String) null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Throwable e) {
			DebugLog.log(StringDecoder._se_v1("").intern());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
}
