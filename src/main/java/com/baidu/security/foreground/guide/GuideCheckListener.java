/*
 * Copies each change of the guide checkbox into GuideActivity's AppPrefs, so settings must already
 * be set in onCreate before the box can be toggled.
 */
package com.baidu.security.foreground.guide;

import android.widget.CompoundButton;

/**
 * <check box state listener>
 */
final class GuideCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GuideActivity activity;

    GuideCheckListener(GuideActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.setUserEcperienceState(isChecked);
    }
}
