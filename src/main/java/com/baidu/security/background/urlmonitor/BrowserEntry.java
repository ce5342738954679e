package com.baidu.security.background.urlmonitor;

import java.util.ArrayList;

/**
 * to concise different browser entry info for launching browser. when start
 * lanuching browser task, will read the list entry andtry to lanuch. only when
 * one browser in the entry can be operate,the task will be complete.
 */
public final class BrowserEntry {

	public static final int BROWSER_TYPE_OTHER = 1;
	public static final int BROWSER_TYPE_CHROME = 2;

	/**
	 * Filled once by the static block. findByType keeps this order, so it is the order in which
	 * browsers are tried at launch.
	 */
	private static ArrayList entries = new ArrayList();

	// browser entrys
	static {
		entries.add(new BrowserEntry(BROWSER_TYPE_OTHER,
				"com.google.android.browser",
				"com.android.browser.BrowserActivity"));
		entries.add(new BrowserEntry(BROWSER_TYPE_OTHER, "com.android.browser",
				"com.android.browser.BrowserActivity"));
		entries.add(new BrowserEntry(BROWSER_TYPE_CHROME,
				"com.android.chrome", "com.google.android.apps.chrome.Main"));
	}

	public final int type;
	public final String packageName;
	public final String activityName;

	private BrowserEntry(int type, String packageName, String activityName) {
		this.type = type;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	/**
	 * Returns a new list of the entries with the given type, in table order. It is empty, never
	 * null, when no entry matches.
	 */
	public static ArrayList findByType(int type) {
		ArrayList ret = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			BrowserEntry entry = (BrowserEntry) entries.get(i);
			if (entry.type == type) {
				ret.add(entry);
			}
		}
		return ret;
	}

}
