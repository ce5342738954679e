/*
 * Watches browser history through two content observers, one for the platform browser provider and
 * one for Chrome's, which start2 registers and stop unregisters together. The context, handler and
 * lastChangeTime are shared by both observers, so a change in either resets the same two-second
 * window.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.os.Handler;

public final class BookmarkMonitor implements UrlMonitor {

	private static BookmarkMonitor instance;
	private BookmarkObserver bookmarkObserver;
	private BookmarkObserver chromeObserver;
	Context context;
	Handler handler;
	long lastChangeTime = 0;

	private BookmarkMonitor(Context context, Handler handler) {
		bookmarkObserver = new BrowserBookmarkObserver(this);
		chromeObserver = new ChromeBookmarkObserver(this);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	public static synchronized BookmarkMonitor getInstance(Context context,
			Handler handler) {
		if (instance == null) {
			instance = new BookmarkMonitor(context, handler);
		}
		return instance;
	}

	@Override
	public synchronized void start2() {
		bookmarkObserver.register();
		chromeObserver.register();
	}

	@Override
	public synchronized void stop() {
		bookmarkObserver.unregister();
		chromeObserver.unregister();
	}

}
