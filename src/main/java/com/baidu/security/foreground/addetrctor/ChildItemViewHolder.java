/*
 * View cache for one child-list row. It holds both the app-row views and the category-header
 * views, because the adapter shows one group and hides the other on the same layout.
 */
package com.baidu.security.foreground.addetrctor;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChildItemViewHolder {
	ImageView icon;
	TextView name;
	TextView size;
	Button deleteButton;
	ImageView childArrow;
	RelativeLayout classifyLayout;
	RelativeLayout itemLayout;
	TextView classifyName;
	TextView classifyNum;
	RelativeLayout leftLayout;
	final AdDetectorChildAdapter adapter;

	ChildItemViewHolder(AdDetectorChildAdapter paramAdDetectorChildAdapter) {
		this.adapter = paramAdDetectorChildAdapter;
	}
}
