/*
 * Treats cancelling the warning dialog like continuing: it stores now as the continue time, logs
 * the URL with level 0, and opens it in its source browser.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;

final class CancelListener implements DialogInterface.OnCancelListener {

	final Context context;
	final UrlRecord record;

	CancelListener(Context context, UrlRecord record) {
		this.context = context;
		this.record = record;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		new AppPrefs(context).setUrlContinueTime(System.currentTimeMillis());
		UrlUtils.insertLog(context, record, true);
		UrlUtils.launchBrowser(context, record.source, this.record.url);
		dialog.dismiss();

	}
}
