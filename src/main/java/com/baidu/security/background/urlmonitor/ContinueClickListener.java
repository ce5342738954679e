/*
 * Handles the continue button of the URL warning dialog: it stores now as the continue time, logs
 * the URL with level 0, reopens it in its source browser, then closes the dialog.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;

final class ContinueClickListener implements DialogInterface.OnClickListener {

	final UrlRecord record;
	final Context context;

	ContinueClickListener(Context context, UrlRecord record) {
		this.context = context;
		this.record = record;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new AppPrefs(context).setUrlContinueTime(System.currentTimeMillis());
		UrlUtils.insertLog(context, record, true);
		UrlUtils.launchBrowser(context, record.source, this.record.url);
		dialog.dismiss();
	}
}
