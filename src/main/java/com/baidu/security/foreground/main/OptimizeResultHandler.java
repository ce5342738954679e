package com.baidu.security.foreground.main;

import android.view.View;

/**
 * Shows the result once the one-key optimize run has finished and the ball has reached 100: the
 * run ends, the buttons and the health title follow the new score, and the rows whose lists are
 * still not empty can be opened again.
 */
final class OptimizeResultHandler implements OnFinishListener {
    final SecurityMainActivity activity;

    OptimizeResultHandler(SecurityMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        SecurityMainActivity.oneKeyRunning = false;
        activity.clearTooltip.setVisibility(View.GONE);
        activity.updateButtons();
        activity.updateHealthTitle(activity.securityScore);
        activity.clearResultTitle.setVisibility(View.VISIBLE);
        activity.setItemsEnabledState(203);
    }
}
