/*
 * Click handler for the list dialog's cancel row; it dismisses the dialog without calling the item
 * listener.
 */
package com.baidu.security.common;

import android.view.View;

final class ListCancelClickListener implements View.OnClickListener {
    final ListDialog dialog;
	ListCancelClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
