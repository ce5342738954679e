/*
 * Observes the platform browser's bookmarks provider and tags the records it finds with the
 * generic browser type.
 */
package com.baidu.security.background.urlmonitor;

public final class BrowserBookmarkObserver extends BookmarkObserver {

	public BrowserBookmarkObserver(BookmarkMonitor monitor) {
		super(monitor, android.provider.Browser.BOOKMARKS_URI,
				BrowserEntry.BROWSER_TYPE_OTHER);
	}

}
