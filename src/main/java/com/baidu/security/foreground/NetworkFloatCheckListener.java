/*
 * Listener on the network speed switch. It stores the state through setDisplaySpeed. Only when the
 * switch turns on does it also record a behavior code in BehaviorDatabase.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;

final class NetworkFloatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    NetworkFloatCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.settingsPrefs.setDisplaySpeed(true);
            BehaviorDatabase.getInstance(activity).sendRecordNumber("1011003");
        } else {
            // Turning off records no behavior code.
            activity.settingsPrefs.setDisplaySpeed(false);
        }

    }
}
