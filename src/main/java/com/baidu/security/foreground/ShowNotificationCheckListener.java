/*
 * Listener on the show-notification switch. Turning it on stores the pref and calls
 * MobileDataController.startAdjust. Turning it off stores the pref and cancels notification id
 * 10002 through NotificationHelper.
 */
package com.baidu.security.foreground;

import android.widget.CompoundButton;

import com.baidu.security.common.MobileDataController;
import com.baidu.security.common.NotificationHelper;

final class ShowNotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    ShowNotificationCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // SettingActivity's onResume sets this switch from the same pref each time the screen
        // returns.
        if (isChecked) {
            activity.settingsPrefs.setShowAutoNotification(true);
            MobileDataController.startAdjust(activity);
        } else {
            activity.settingsPrefs.setShowAutoNotification(false);
            NotificationHelper.cancelNotification(activity, 10002);
        }
    }
}
