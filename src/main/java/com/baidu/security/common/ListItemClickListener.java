/*
 * Row-click handler for ListDialog: passes the clicked position to the item listener as the which
 * argument when one is set, then dismisses in either case.
 */
package com.baidu.security.common;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialog dialog;
	ListItemClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (dialog.itemClickListener != null) {
			dialog.itemClickListener.onClick(dialog, pos);
		}
		dialog.dismiss();
	}
}
