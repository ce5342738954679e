/*
 * Reads and writes the system call log through the content resolver, using one shared instance per
 * process. Failures are swallowed: the query returns null, and the count and the insert return 0
 * instead of throwing.
 */
package com.baidu.security.background.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

/**
 * 访问通话记录提供者
 */
public class CallLogDao {
	private static Uri callLogUri;
	private Context context;

	private static CallLogDao instance;

	static {
		callLogUri = CallLog.Calls.CONTENT_URI;
	}

	public static synchronized CallLogDao getInstance(Context context) {
		// Only the first caller's context is kept, and contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new CallLogDao(context);
		}
		
		return instance;
	}
	
	private CallLogDao(Context context) {
		this.context = context;
	}

	/**
	 * 返回通话记录游标
	 * @return
	 */
	public Cursor queryCallLogs() {
		Cursor cursor = null;

		try {
			// Rows come newest first, and the caller owns the returned cursor and must close it.
			cursor = context.getContentResolver().query(callLogUri, null, null, null, "date DESC");
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 通话记录总数
	 * @return
	 */
	public int countCallLogs() {
		try {
			// Counts by running the full query and then closing the cursor; a null cursor or any
			// exception gives 0.
			Cursor cursor = context.getContentResolver().query(callLogUri, null, null, null, "date DESC");
			if (cursor != null) {
				int count = cursor.getCount();
				cursor.close();
				return count;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 插入一条通话记录
	 * @param	number		通话号码
	 * @param	duration	通话时长
	 * @param	date		通话时间
	 * @param	type	通话类型
	 * @return	int		id of the inserted row, 0 when failed
	 */

	public int insertCallLog(String number, String duration, String date, String type) {
		try {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.DATE, date);
			values.put(CallLog.Calls.TYPE, type);
			values.put(CallLog.Calls.DURATION, duration);
			Uri uri = context.getContentResolver().insert(callLogUri, values);
			// The row id is the last segment of the returned URI, so a URI ending in /42 gives 42.
			// A null URI or a non-numeric segment throws and yields 0.
			return Integer.parseInt(uri.getLastPathSegment());
		} catch (Exception e) {
			return 0;
		}
	}

}
