/*
 * Click handler for ConfirmDialog's deny button: it forwards to the dialog's deny listener with
 * which=0, then dismisses. With no listener the click does nothing.
 */
package com.baidu.security.common;

import android.view.View;

final class ConfirmDenyClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmDenyClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (dialog.denyListener != null) {
			dialog.denyListener.onClick(dialog, 0);
			dialog.dismiss();
		}
	}
}
