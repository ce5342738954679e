/*
 * Listener on the boot-completed switch that writes the new checked state straight into
 * SettingActivity's AppPrefs. It runs both for taps on the switch and for the row clicks that
 * invert it.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

final class BootCompletedCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    BootCompletedCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.settingsPrefs.setBootCompleted(isChecked);
    }
}
