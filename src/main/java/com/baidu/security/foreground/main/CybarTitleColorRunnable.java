/*
 * When run on the UI thread, sets the text color of the activity's maliciousFeeName to the color
 * parsed from "#4d5358".
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class CybarTitleColorRunnable implements Runnable {
    final SecurityMainActivity activity;

    CybarTitleColorRunnable(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.maliciousFeeName.setTextColor(Color.parseColor("#4d5358"));
    }
}
