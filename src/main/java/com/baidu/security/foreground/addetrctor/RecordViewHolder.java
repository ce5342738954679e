/*
 * Caches the icon, title and subtitle views of one intercept record row. The byte constructor only
 * forwards to the private one, and its marker value goes unused.
 */
package com.baidu.security.foreground.addetrctor;

import android.widget.ImageView;
import android.widget.TextView;

final class RecordViewHolder {
	ImageView icon;
	TextView subTitle;
	TextView title;
	final AdInterceptRecordActivity activity;

	private RecordViewHolder(AdInterceptRecordActivity paramAdInterceptRecordActivity) {
		this.activity = paramAdInterceptRecordActivity;
	}

	// Gives the adapter access to the private constructor.
	RecordViewHolder(AdInterceptRecordActivity paramAdInterceptRecordActivity, byte marker) {
		this(paramAdInterceptRecordActivity);
	}
}
