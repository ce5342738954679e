/*
 * Listener on the whole-floating switch. It stores the new state, then asks FloatingManagerService
 * for a check with zero delay.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

import com.baidu.security.floatingwindow.FloatingManagerService;

final class FloatingWholeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    FloatingWholeCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.settingsPrefs.setDisplayWholeFloating(true);
        } else {
            activity.settingsPrefs.setDisplayWholeFloating(false);
        }
        // Runs in both branches, after the pref is written.
        FloatingManagerService.scheduleCheck(0L);
    }
}
