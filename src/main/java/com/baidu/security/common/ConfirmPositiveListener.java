/*
 * Dismiss-only OnClickListener that ignores the button index; ConfirmDialog holds one as the
 * initial value of permitListener.
 */
package com.baidu.security.common;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements
		DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmPositiveListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInter, int which) {
		dialogInter.dismiss();
	}
}
