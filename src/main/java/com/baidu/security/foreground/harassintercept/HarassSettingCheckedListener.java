/*
 * Listens to a switch on HarassSettingActivity and saves its new state through the activity's
 * preferences as the WAP push interception setting.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;

/**
 * Switch listener, realize switch click event.
 */
final class HarassSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /** HarassSettingActivity. */
    final HarassSettingActivity activity;

    /** Constructor.
     * @param context HarassSettingActivity.
     */
    HarassSettingCheckedListener(HarassSettingActivity context) {
        activity = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        activity.preferences.setInterceptWapPush(isChecked);
        // Only turning the switch on records the fixed number in BehaviorDatabase; turning it off
        // just saves the preference.
        if (isChecked) {
            BehaviorDatabase.getInstance(activity).sendRecordNumber("1010017");
        }
    }

}
