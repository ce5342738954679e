/*
 * Check-change handler that writes the switch's new checked state straight into the settings
 * through setAutoUodateLibrary, with no other effect on the screen.
 */
package com.baidu.security.scan.activity;

import android.widget.CompoundButton;

final class ScanOptionCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    ScanOptionCheckListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.settings.setAutoUodateLibrary(flag);
    }

    final ScanSettingActivity activity;
}
