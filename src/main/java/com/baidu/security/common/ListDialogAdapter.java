/*
 * Renders each string in the owning ListDialog's items as a row with a radio button, reusing
 * inflated rows through ViewHolder tags.
 */
package com.baidu.security.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.security.R;

final class ListDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
    final ListDialog dialog;

	public ListDialogAdapter(ListDialog dialog) {
		this.dialog = dialog;
		inflater = (LayoutInflater) dialog.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return dialog.items.length;
	}

	public final Object getItem(int pos) {
		return dialog.items[pos];
	}

	public final long getItemId(int pos) {
		return pos;
	}

	/**
	 * Recycled rows are reset on every call: text and checked state are rewritten, and a new
	 * RadioClickListener bound to this position replaces the old one. With showCancel false the
	 * radio is hidden; with it true, only the row at selectedIndex is checked.
	 */
	public final View getView(int pos, View v, ViewGroup vg) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder(dialog);
			v = inflater.inflate(R.layout.dialog_list_item, null);
			vh.text = (TextView) v.findViewById(R.id.item_name);
			vh.radio = (RadioButton) v.findViewById(R.id.list_radio);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		vh.text.setText(dialog.items[pos]);
		if (!dialog.showCancel) {
			vh.radio.setVisibility(View.GONE);
		} else {
			if (dialog.selectedIndex == pos) {
				vh.radio.setChecked(true);
			} else if (dialog.selectedIndex != pos) {
				vh.radio.setChecked(false);
			}
			vh.radio.setVisibility(View.VISIBLE);
			vh.radio.setOnClickListener(new RadioClickListener(this, pos));
		}

		return v;
	}

}
