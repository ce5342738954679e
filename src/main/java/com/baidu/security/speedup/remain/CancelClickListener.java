/*
 * Cancel button handler for the remain-file cleanup dialog; it only dismisses the dialog and
 * deletes nothing.
 */
package com.baidu.security.speedup.remain;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final RemainFileCleaner remainCleaner;

	CancelClickListener(RemainFileCleaner remainCleaner) {
		this.remainCleaner = remainCleaner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
