/*
 * Runnable that, when run, sets the activity's maliciousCloudkillName text color to #4d5358,
 * parsed anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class FourthGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	FourthGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousCloudkillName.setTextColor(Color.parseColor("#4d5358"));
	}
}
