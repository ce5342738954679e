/*
 * Runnable that, when run, sets the activity's maliciousRiskUrlName text color to #4d5358, parsed
 * anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class SixthGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	SixthGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousRiskUrlName.setTextColor(Color.parseColor("#4d5358"));
	}
}
