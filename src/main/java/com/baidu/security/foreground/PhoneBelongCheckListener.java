/*
 * Listener on the phone-belong switch that copies the new checked state into SettingActivity's
 * AppPrefs. Row clicks reach it by inverting the switch.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

final class PhoneBelongCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PhoneBelongCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.settingsPrefs.setPhoneBelongState(isChecked);
    }
}
