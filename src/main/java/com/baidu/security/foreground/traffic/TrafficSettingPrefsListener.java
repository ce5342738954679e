/*
 * Preference-change listener for TrafficSettingActivity whose callback is empty, so registering it
 * changes nothing on screen when settings change.
 */
package com.baidu.security.foreground.traffic;

import android.content.SharedPreferences;

final class TrafficSettingPrefsListener
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    final TrafficSettingActivity activity;

    TrafficSettingPrefsListener(
            TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onSharedPreferenceChanged(
            SharedPreferences paramSharedPreferences, String paramString) {
    }
}
