/*
 * Pref-change listener that SettingActivity registers on its AppPrefs, so the network speed switch
 * follows the display_speed key even when something else changes it.
 */
package com.baidu.security.foreground;

import android.content.SharedPreferences;

final class DisplaySpeedPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final SettingActivity activity;

    DisplaySpeedPrefListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences shared, String key) {
        // Skips null keys, which SharedPreferences passes on newer Android versions when all prefs
        // are cleared.
        if (key == null) {
            return;
        }
        if (key.equals("display_speed")) {
            if (activity.settingsPrefs.isDisplaySpeed()) {
                activity.showNetworkFloatBtn.setChecked(true);
            } else {
                activity.showNetworkFloatBtn.setChecked(false);
            }
        }
    }
}
