/*
 * Records visited URLs in the log table of the shared URL filter database and reads them back for
 * display. Each insert and each clear calls notifyChange inherited from DbChangeNotifier. Before
 * insertion, a URL is passed through UrlIntercept.formatUrl and is skipped if the same link was
 * logged within the previous second. The query returns only entries with a nonzero level, newest
 * first, with dates as formatted strings.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.security.background.urlwatch.UrlIntercept;
import com.baidu.security.background.urlwatch.UrlRecord;
import com.baidu.security.common.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UrlLogDao extends DbChangeNotifier {

	private SQLiteDatabase database;
	private Context context;

	public UrlLogDao(Context context) {
		ExploreUrlFilterDb exploreUrlFilterDb = ExploreUrlFilterDb
				.getInstance(context);
		database = exploreUrlFilterDb.getDatabase();
		this.context = context;
	}

	// 	插入url记录
	public void insertUrlLog(String cleanUrl, long entertime, int blockLevel,
			int expType) {
		try {
			// A null cleanUrl throws here, and the catch below swallows it, so nothing is
			// recorded.
			if (cleanUrl.equals("about:blank")) {
				DebugLog.debug("insertUrlLog about:blank");
				return;
			}
			final String url = UrlIntercept.formatUrl(cleanUrl);
			long recordCurrentTime = entertime;
			// The duplicate check and the stored link both use the formatted URL, not cleanUrl.
			if(!isUrlLogExists(url, recordCurrentTime)){
				ContentValues values = new ContentValues();
				values.put("url_log_date", recordCurrentTime);
				values.put("url_log_link", url);
				values.put("url_log_level", blockLevel);
				values.put("url_log_exp_type", expType);
				database.insert("explore_url_filter_log", null, values);
				DebugLog.debug("insertUrlLog URL IS success! url:" + url);
				notifyChange();
			}else{
				DebugLog.debug("insertUrlLog URL IS EXITS!");
			}
		} catch (Exception e) {
		}
	}

	// 查询是否已有相同url且时间差在1000以内的记录
	public boolean isUrlLogExists(String url,long now) {
		boolean res = false;
		try {
			// Matches rows whose date is strictly earlier than now by at most 1000, e.g. now=5000
			// matches dates 4000 to 4999. A row with a date equal to or later than now does not
			// count. now is written into the SQL as a number, while url is bound as an argument.
			Cursor cursor = database.query("explore_url_filter_log", null,
					"url_log_link=?" + " and " +now+" -  url_log_date  <= 1000 and "+now+"- url_log_date > 0",
					new String[] { url }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				res = true;
				cursor.close();
			} else {
				res = false;
				cursor.close();
			}
		} catch (Exception e) {
		}
		return res;
	}

	// 全部删除url记录
	public void deleteAllUrlLogs() {
		DebugLog.debug("deleteAllUrlLog");
		try {
			database.delete("explore_url_filter_log", null, null);
			notifyChange();
		} catch (Exception e) {
		}
	}

	// 查询所有级别非0的url日志
	public void queryUrlLogs(List<UrlRecord> records) {

		try {
			// Level 0 entries are left out, and rows come newest first by stored date.
			Cursor cursor = database.query("explore_url_filter_log", null,
					"url_log_level <> 0", null, null, null,
					" url_log_date desc ");

			if (cursor != null && cursor.getCount() > 0) {
				// kk gives hours 1 to 24, and dates are shown in the device's default time zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd kk:mm");
				while (cursor.moveToNext()) {
					long date = cursor.getLong(cursor
							.getColumnIndex("url_log_date"));
					String url = cursor.getString(cursor
							.getColumnIndex("url_log_link"));
					int level = cursor.getInt(cursor
							.getColumnIndex("url_log_level"));
					int expType = cursor.getInt(cursor
							.getColumnIndex("url_log_exp_type"));

					String strDate = dateFormat.format(new Date(date));
					UrlRecord record = new UrlRecord();
					record.time = strDate;
					record.url = url;
					record.level = level;
					record.type = expType;
					// Records are appended to the caller's list, which is not cleared first.
					records.add(record);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

}
