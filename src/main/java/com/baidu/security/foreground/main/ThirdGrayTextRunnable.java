/*
 * Runnable that, when run, sets the activity's maliciousNewAppName text color to #4d5358, parsed
 * anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class ThirdGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	ThirdGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousNewAppName.setTextColor(Color.parseColor("#4d5358"));
	}
}
