/*
 * Click handler bound to one row's radio button: reports that row's position to the dialog's item
 * listener, if there is one, then dismisses the dialog.
 */
package com.baidu.security.common;

import android.view.View;

final class RadioClickListener implements View.OnClickListener {
	final ListDialogAdapter adapter;
	final int position;
	
	RadioClickListener(ListDialogAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		if (adapter.dialog.itemClickListener != null) {
			adapter.dialog.itemClickListener
					.onClick(adapter.dialog, position);
		}
		adapter.dialog.dismiss();
	}

}
