/*
 * Default deny callback for ConfirmDialog: dismisses the dialog interface it is called with and
 * ignores which button was pressed.
 */
package com.baidu.security.common;

import android.content.DialogInterface;

final class ConfirmNegativeListener implements
		DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmNegativeListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInter, int which) {
		dialogInter.dismiss();
	}
}
