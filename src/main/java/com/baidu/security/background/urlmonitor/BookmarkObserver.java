/*
 * Reacts to changes in a browser bookmarks provider by reading the newest history row and handing
 * it to a UrlCheckTask on a new thread. onChange is rate-limited through the monitor's shared
 * lastChangeTime, and queryLatestRecord turns the first fitting row into a UrlRecord tagged with
 * this observer's browser type.
 */
package com.baidu.security.background.urlmonitor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.security.common.Logger;

public abstract class BookmarkObserver extends ContentObserver {

	final BookmarkMonitor monitor;
	private Uri uri;
	private int browserType;

	public BookmarkObserver(BookmarkMonitor monitor, Uri uri, int browserType) {
		// With a null handler, onChange runs directly on the thread that delivers the notification
		// instead of being posted to a looper.
		super(null);
		this.monitor = monitor;
		this.uri = uri;
		this.browserType = browserType;
	}

	private UrlRecord queryLatestRecord() {
		try {
			// Only non-bookmark rows, that is history entries, are requested, newest date first.
			Cursor cursor = monitor.context.getContentResolver().query(
					uri,
					new String[] { android.provider.Browser.BookmarkColumns._ID,
							"url", "date" }, android.provider.Browser.BookmarkColumns.BOOKMARK + "=0", null,"  date DESC");

			String url = null;
			String time = null;

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (true) {
					url = cursor.getString(cursor.getColumnIndex("url"));
					time = cursor.getString(cursor.getColumnIndex("date"));
					int id = cursor
							.getInt(cursor
									.getColumnIndex(android.provider.Browser.BookmarkColumns._ID));
					Logger.debug("*************id:" + id + ",url:" + url
							+ ",date:" + time + "type:" + browserType);
					// Rows dated in the future are skipped: the loop stops at the first row not
					// later than now, or at the last row, whose url and time are then kept.
					if (Long.parseLong(time) <= System.currentTimeMillis()
							|| !cursor.moveToNext()) {
						break;
					}
				}
			}

			if (cursor != null)
				cursor.close();

			// An empty url, or any exception such as a date that cannot be parsed, yields null.
			if (!TextUtils.isEmpty(url)) {
				UrlRecord record = new UrlRecord();
				record.url = url;
				record.source = browserType;
				record.time = time;
				return record;
			}

		} catch (Exception e) {
			// nothing
		}
		return null;
	}

	public final void register() {
		monitor.context.getContentResolver().registerContentObserver(uri, true,
				this);
	}

	public final void unregister() {
		monitor.context.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		try {
			// 相邻两次变化的时间差小于2秒时，认为是同一个操作，只处理一次
			long now = System.currentTimeMillis();
			long diff = now - monitor.lastChangeTime;
			// Example: changes at 10000 and 11500 ms give a diff of 1500, so the second is
			// ignored; a negative diff, as after the clock moves back, is still handled.
			if (diff >= 2000 || diff < 0) {
				UrlRecord record = queryLatestRecord();
				if (record != null) {
					Thread t = new Thread(new UrlCheckTask(monitor.context,
							monitor.handler, record));
					t.start();
				}
			}

			// Updated even for skipped changes, so changes that keep arriving less than two
			// seconds apart are handled only once.
			monitor.lastChangeTime = now;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onChange(selfChange);
	}
}
