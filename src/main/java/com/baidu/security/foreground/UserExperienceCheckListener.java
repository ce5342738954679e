/*
 * Listener on the user_ecperience switch that stores its new state. Turning the switch off also
 * asks SmsRecordStore to clear all its records, while turning it on clears nothing.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

import com.baidu.security.database.SmsRecordStore;

final class UserExperienceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    UserExperienceCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.settingsPrefs.setUserEcperienceState(isChecked);
        if (!isChecked) {
            // Uses the application context, not the activity, to get the store instance.
            SmsRecordStore.getInstance(activity.getApplicationContext())
                    .requestClearAll();
        }
    }
}
