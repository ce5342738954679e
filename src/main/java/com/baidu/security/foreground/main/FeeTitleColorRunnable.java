/*
 * When run on the UI thread, sets the text color of the activity's maliciousVirusName to the color
 * parsed from "#4d5358".
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class FeeTitleColorRunnable implements Runnable {
    final SecurityMainActivity activity;

    FeeTitleColorRunnable(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.maliciousVirusName.setTextColor(Color.parseColor("#4d5358"));
    }
}
