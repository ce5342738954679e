/*
 * Handles the block button of the URL warning dialog: it resets the stored continue time to 0,
 * logs the record at its risk level, sends the record's source browser to about:blank, then closes
 * the dialog.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;

final class BlockClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final UrlRecord record;

	BlockClickListener(Context context, UrlRecord record) {
		this.context = context;
		this.record = record;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new AppPrefs(context).setUrlContinueTime(0l);
		UrlUtils.insertLog(context, record, false);
		UrlUtils.launchBrowser(context, record.source, "about:blank");
		dialog.dismiss();
	}
}
