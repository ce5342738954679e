/*
 * Handles a cancelled URL filter loading dialog: it dismisses the dialog, clears the activity's
 * busy flag and closes the screen with the same slide animation as the back key.
 */
package com.baidu.security.foreground.urlfilter;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

class UrlFilterCancelListener implements DialogInterface.OnCancelListener {

	final UrlFilterActivity activity;

	UrlFilterCancelListener(UrlFilterActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		Logger.debug("ScanActivity mLoadDialog OnCancelListener");
		dialog.dismiss();
		activity.busy = false;

		activity.finish();
		activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
	}
}
