/*
 * Holds one list row's views: three texts, a button, a divider and an icon, with no behavior.
 */
package com.baidu.security.speedup.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class WhiteListItemViewHolder {
	TextView titleText;
	TextView summaryText;
	TextView sizeText;
	Button actionButton;
	View divider;
	ImageView icon;
}
