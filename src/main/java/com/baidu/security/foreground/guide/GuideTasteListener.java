/*
 * Handles the next button on the last guide page. It records in a new AppPrefs that the agreement
 * is approved and the splash should not show again, opens the main screen, finishes the guide,
 * then runs the CommonUtils startup call on a GuideTasteThread.
 */
package com.baidu.security.foreground.guide;

import android.content.Intent;
import android.view.View;

import com.baidu.security.common.Logger;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;

final class GuideTasteListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideTasteListener(GuideActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        AppPrefs settings = new AppPrefs(activity);
        settings.setUserApproveAgreement(true);
        settings.setShowSplash(false);
        Logger.debug("Robin 82 Guide taste before");
        activity.startActivity(new Intent(activity, SecurityMainActivity.class));
        activity.finish();
        Thread welcomeThread = new GuideTasteThread(this);
        welcomeThread.start();
        Logger.debug("Robin 98 Guide taste after");
    }
}
