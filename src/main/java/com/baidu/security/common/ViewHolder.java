/*
 * Per-row cache of the text and radio views, stored as the row's tag by ListDialogAdapter.
 */
package com.baidu.security.common;

import android.widget.RadioButton;
import android.widget.TextView;

final class ViewHolder {
	final ListDialog dialog;
	TextView text;
	RadioButton radio;
	
	ViewHolder(ListDialog dialog) {
		this.dialog = dialog;
	}

}
