package com.baidu.security.background.urlwatch;

import java.util.ArrayList;

/**
 * Fixed table of browser packages and their launch activities. Kind 1 is the stock browsers and
 * kind 2 is Chrome, the same values the bookmark observers use as type.
 */
public class BrowserInfo {
	private static ArrayList<BrowserInfo> browsers = new ArrayList<BrowserInfo>();

	static {
		browsers.add(new BrowserInfo(1, "com.google.android.browser",
				"com.android.browser.BrowserActivity"));
		browsers.add(new BrowserInfo(1, "com.android.browser",
				"com.android.browser.BrowserActivity"));
		browsers.add(new BrowserInfo(2, "com.android.chrome",
				"com.google.android.apps.chrome.Main"));
	}

	private BrowserInfo(int kind, String p, String a) {
		this.kind = kind;
		packageName = p;
		activityName = a;
	}

	public final int kind;
	public final String packageName;
	public final String activityName;

	/**
	 * Builds a new list on each call, empty when no entry has the kind, so the static table is
	 * never handed out.
	 */
	public static ArrayList<BrowserInfo> getBrowsersByKind(int kind) {
		ArrayList<BrowserInfo> rtn = new ArrayList<BrowserInfo>();
		for (int i = 0; i < browsers.size(); ++i) {
			BrowserInfo info = browsers.get(i);
			if (info.kind == kind)
				rtn.add(info);
		}

		return rtn;
	}

}
