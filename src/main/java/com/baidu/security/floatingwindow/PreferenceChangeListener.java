package com.baidu.security.floatingwindow;

import android.content.SharedPreferences;

/**
 * Keeps the network icon of the menu screen in step with the display_speed setting.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final FloatingMenuActivity activity;

    PreferenceChangeListener(FloatingMenuActivity activity) {
        this.activity = activity;
    }

    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key != null && key.equals("display_speed") && activity.menuView != null) {
            activity.menuView.updateNetworkIcon();
        }
    }
}
