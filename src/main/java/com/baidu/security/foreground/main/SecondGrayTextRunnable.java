/*
 * Runnable that, when run, sets the activity's maliciousLeakName text color to #4d5358, parsed
 * anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class SecondGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	SecondGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousLeakName.setTextColor(Color.parseColor("#4d5358"));
	}
}
