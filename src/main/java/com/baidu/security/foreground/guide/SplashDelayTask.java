/*
 * Posted by SplashActivity to run after 1500 ms. When it runs, it reads the agreement flag and
 * opens GuideActivity if the agreement is not approved, or SecurityMainActivity if it is;
 * SplashActivity.onPause finishes the splash.
 */
package com.baidu.security.foreground.guide;

import android.content.Intent;

import com.baidu.security.foreground.main.SecurityMainActivity;

final class SplashDelayTask implements Runnable {
    final SplashActivity activity;

    SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Intent intent = null;
        if (!activity.settings.isUserApproveAgreement()) {
            intent = new Intent(activity, GuideActivity.class);
        } else {
            intent = new Intent(activity, SecurityMainActivity.class);
        }
        activity.startActivity(intent);
    }
}
