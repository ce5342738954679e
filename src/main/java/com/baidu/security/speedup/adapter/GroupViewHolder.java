/*
 * Holds the checkbox, arrow icon, title and subtitle of one DeepCleanAdapter group row, kept as
 * the row's tag for reuse.
 */
package com.baidu.security.speedup.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.speedup.view.BaiduCheckBox;

final class GroupViewHolder {

	BaiduCheckBox checkBox;
	ImageView arrowIcon;
	TextView subTitle;
	TextView title;
	final DeepCleanAdapter owner;

	private GroupViewHolder(final DeepCleanAdapter deepCleanAdapter) {
		this.owner = deepCleanAdapter;
	}

	GroupViewHolder(final DeepCleanAdapter deepCleanAdapter, final byte unused) {
		this(deepCleanAdapter);
	}
}
