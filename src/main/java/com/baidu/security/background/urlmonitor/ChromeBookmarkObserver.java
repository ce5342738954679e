/*
 * Observes Chrome's bookmarks provider and tags records with the Chrome type, so links reopen in
 * Chrome.
 */
package com.baidu.security.background.urlmonitor;

import android.net.Uri;

public final class ChromeBookmarkObserver extends BookmarkObserver {

	public ChromeBookmarkObserver(BookmarkMonitor monitor) {
		super(monitor, Uri
				.parse("content://com.android.chrome.browser/bookmarks"),
				BrowserEntry.BROWSER_TYPE_CHROME);
	}

}
