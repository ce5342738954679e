/*
 * Runnable that, when run, sets the activity's maliciousRiskName text color to #4d5358, parsed
 * anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class FirstGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	FirstGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousRiskName.setTextColor(Color.parseColor("#4d5358"));
	}
}
