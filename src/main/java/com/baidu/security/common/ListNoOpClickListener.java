/*
 * Click listener whose onClick does nothing; ListDialog keeps one in a field.
 */
package com.baidu.security.common;

import android.view.View;

final class ListNoOpClickListener implements View.OnClickListener {
    final ListDialog dialog;
	ListNoOpClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
	}
}
