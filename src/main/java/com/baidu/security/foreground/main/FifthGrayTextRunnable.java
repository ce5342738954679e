/*
 * Runnable that, when run, sets the activity's maliciousAutoName text color to #4d5358, parsed
 * anew on each run.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class FifthGrayTextRunnable implements Runnable {
	final SecurityMainActivity activity;

	FifthGrayTextRunnable(SecurityMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.maliciousAutoName.setTextColor(Color.parseColor("#4d5358"));
	}
}
