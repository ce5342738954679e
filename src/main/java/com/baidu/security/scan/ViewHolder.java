/*
 * Caches the title and icon views of one summary row so ScanResultAdapter.getView can rebind
 * recycled rows.
 */
package com.baidu.security.scan;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final ScanResultAdapter adapter;
	ImageView iconView;
	TextView titleView;

	ViewHolder(ScanResultAdapter paramScanResultAdapter) {
		adapter = paramScanResultAdapter;
	}
}
