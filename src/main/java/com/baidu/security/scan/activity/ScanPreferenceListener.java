/*
 * Watches shared preference changes. When the changed key is close_scan and the setting reads
 * true, it clears the setting back to false and refreshes the scan menu; it ignores other keys.
 */
package com.baidu.security.scan.activity;

import android.content.SharedPreferences;

final class ScanPreferenceListener implements
           SharedPreferences.OnSharedPreferenceChangeListener {

    final ScanActivity activity;

    ScanPreferenceListener(ScanActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences paramSharedPreferences,
            final String paramString) {
        if (paramString.equals("close_scan") && activity.settings.isCloseScan()) {
            activity.settings.setCloseScan(false);
            activity._showMenu();
        }
    }
}
