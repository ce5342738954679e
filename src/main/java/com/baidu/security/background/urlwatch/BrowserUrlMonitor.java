package com.baidu.security.background.urlwatch;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.provider.Browser.BookmarkColumns;
import android.text.TextUtils;

import com.baidu.security.common.DebugLog;

/**
 * Watches browser history providers and passes the newest visited URL to a UrlCheckTask.
 */
public class BrowserUrlMonitor implements InterceptListener {
	private static BrowserUrlMonitor instance;
	private Handler handler;
	private BookmarkObserver androidObserver;
	private BookmarkObserver chromeObserver;

	// time of the last bookmark change
	private long lastChangeTime = 0;

	private Context context;

	private BrowserUrlMonitor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		androidObserver = new AndroidBrowserObserver();
		chromeObserver = new ChromeBookmarkObserver();
	}

	/**
	 * Only the first call's context and handler are kept; later arguments are ignored.
	 */
	public static synchronized BrowserUrlMonitor getInstance(Context context,
			Handler handler) {
		if (instance == null) {
			instance = new BrowserUrlMonitor(context, handler);
		}
		return instance;
	}

	/**
	 * Both observers are registered and unregistered together.
	 */
	@Override
	public synchronized void onAllowed() {
		androidObserver.register();
		chromeObserver.register();
	}

	@Override
	public synchronized void onBlocked() {
		androidObserver.unregister();
		chromeObserver.unregister();
	}

	public abstract class BookmarkObserver extends ContentObserver {
		private Uri uri;
		private int browserType;

		public BookmarkObserver(Uri baseUri, int type) {
			// With a null handler, onChange is delivered on a binder thread, not a looper.
			super(null);
			uri = baseUri;
			browserType = type;
		}

		private UrlRecord queryLatestVisit() {
			try {
				String url = null;
				String last_modified = null;
				
				// "bookmark=0" keeps history rows only, ordered newest first.
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { BookmarkColumns._ID, BookmarkColumns.URL, BookmarkColumns.DATE }, "bookmark=0",
						null, "  " + BookmarkColumns.DATE + " DESC");
				if (cursor != null && cursor.getCount() > 0) {
					//skip entries dated in the future
					cursor.moveToFirst();
					// Rows dated later than now are skipped. If every row is in the future, the
					// last row read is used anyway.
					while(true){
						url = cursor.getString(cursor.getColumnIndex(BookmarkColumns.URL));
						last_modified = cursor.getString(cursor.getColumnIndex(BookmarkColumns.DATE));
						
						//debug log
						StringBuilder sb = new StringBuilder();
						sb.append("*************");
						sb.append("id:").append(cursor.getInt(cursor.getColumnIndex(BookmarkColumns._ID))).append(",");
						sb.append("url:").append(url).append(",");
						sb.append("date:").append(last_modified).append("type:").append(browserType);
						DebugLog.debug(sb.toString());

						// A null or non-numeric date throws here, and the catch below returns
						// null.
						long dateLong = Long.parseLong(last_modified);
						long now = System.currentTimeMillis();
						if(dateLong <= now){
							break;
						}else{
							if(!cursor.moveToNext()){
								break;
							}
						}
					}
				}
				cursor.close();

				if (!TextUtils.isEmpty(url)) {
					UrlRecord viewInfo = new UrlRecord();
					viewInfo.url = url;
					viewInfo.type = browserType;
					viewInfo.time = last_modified;
					return viewInfo;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public void onChange(boolean selfChange) {
			try {
				long now = System.currentTimeMillis();
				// A change within 2000 ms of the previous one starts no check. The time is still
				// updated, so a burst of changes under 2 s apart keeps suppressing checks.
				long delta = now - lastChangeTime;
				// a negative delta (clock set back) also counts as elapsed
				if (delta >= 2000 || delta < 0) {
					UrlRecord viewInfo = queryLatestVisit();
					if (viewInfo != null) {
						UrlCheckTask task = new UrlCheckTask(context, handler,
								viewInfo);
						// Each check runs on its own thread so this callback returns at once.
						new Thread(task).start();
					}
				}
				lastChangeTime = now;
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onChange(selfChange);
		}

		public void register() {
			// true: changes under descendant URIs also notify this observer.
			context.getContentResolver().registerContentObserver(uri, true,
					this);
		}

		public void unregister() {
			context.getContentResolver().unregisterContentObserver(this);
		}
	}

	public class AndroidBrowserObserver extends BookmarkObserver {

		public AndroidBrowserObserver() {
			super(Browser.BOOKMARKS_URI,
					1);
		}

	}

	public class ChromeBookmarkObserver extends BookmarkObserver {

		public ChromeBookmarkObserver() {
			super(Uri.parse("content://com.android.chrome.browser/bookmarks"),
					2);
		}

	}

}
