package com.baidu.security.privacy.ui;

import android.view.View;

/**
 * The title's back area closes the settings screen.
 */
final class ActivityBackListener implements View.OnClickListener {
    final PermSettingsActivity activity;

    ActivityBackListener(PermSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithTransition();
    }
}
