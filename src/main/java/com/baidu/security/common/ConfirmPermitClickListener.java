/*
 * Click handler for the permit button: calls the dialog's permit listener with which=1, then
 * dismisses. When that listener is null nothing happens.
 */
package com.baidu.security.common;

import android.view.View;

final class ConfirmPermitClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmPermitClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (dialog.permitListener != null) {
			dialog.permitListener.onClick(dialog, 1);
			dialog.dismiss();
		}
	}
}
