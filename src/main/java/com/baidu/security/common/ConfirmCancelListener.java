/*
 * Cancel callback that dismisses the DialogInterface passed to onCancel rather than the stored
 * ConfirmDialog field.
 */
package com.baidu.security.common;

import android.content.DialogInterface;

final class ConfirmCancelListener implements
		DialogInterface.OnCancelListener {
	final ConfirmDialog dialog;

	ConfirmCancelListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
