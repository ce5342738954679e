/*
 * When run on the UI thread, sets the text color of the activity's maliciousCyberbankName to the
 * color parsed from "#4d5358".
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class RiskTitleColorRunnable implements Runnable {
    final SecurityMainActivity activity;

    RiskTitleColorRunnable(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.maliciousCyberbankName.setTextColor(Color.parseColor("#4d5358"));
    }
}
