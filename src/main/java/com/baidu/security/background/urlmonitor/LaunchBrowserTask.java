/*
 * Opens a URL in the first installed browser of the given type, run on its own thread by
 * UrlUtils.launchBrowser. Candidates come from BrowserEntry.findByType in table order, so for the
 * generic type the earliest listed installed package wins.
 */
package com.baidu.security.background.urlmonitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.baidu.security.common.CommonUtils;

import java.util.ArrayList;

final class LaunchBrowserTask implements Runnable {

	final int type;
	final Context context;
	final String url;

	LaunchBrowserTask(int type, Context context, String url) {
		this.type = type;
		this.context = context;
		this.url = url;
	}

	@Override
	public void run() {
		ArrayList browsers = BrowserEntry.findByType(type);

		// A type with no entries launches nothing.
		if (browsers == null || browsers.size() == 0) {
			return;
		}

		PackageInfo pi = null;
		String activityName = null;
		for (int i = 0; i < browsers.size(); i++) {
			pi = CommonUtils.getPackageInfo2(context,
					((BrowserEntry) browsers.get(i)).packageName);
			// Read on every pass, so after the loop it belongs to the entry whose package was
			// found.
			activityName = ((BrowserEntry) browsers.get(i)).activityName;
			// one enough
			if (pi != null) {
				break;
			}
		}

		if (pi != null) {
			ComponentName cn = new ComponentName(pi.packageName, activityName);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Needed to start an activity from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			context.startActivity(intent);
		}

	}

}
