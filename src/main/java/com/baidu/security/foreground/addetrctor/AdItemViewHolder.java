/*
 * Caches the icon, title and summary views of one list row, so binding skips repeated view
 * lookups.
 */
package com.baidu.security.foreground.addetrctor;

import android.widget.ImageView;
import android.widget.TextView;

final class AdItemViewHolder {
	ImageView icon;
	TextView summary;
	TextView title;
	final AdDetectorListAdapter dialog;

	AdItemViewHolder(AdDetectorListAdapter paramAdDetectorListAdapter) {
		this.dialog = paramAdDetectorListAdapter;
	}
}
