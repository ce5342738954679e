/*
 * Returns the scan activity to its standby page when the close_bill_app_scan preference becomes
 * true.
 */
package com.baidu.security.billguard;

import android.content.SharedPreferences;

import com.baidu.security.prefs.AppPrefs;

final class ScanPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ScanActivity activity;

    ScanPrefListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppPrefs appPrefs = new AppPrefs(this.activity);
        if (key.equals("close_bill_app_scan")) {
            if (appPrefs.isCloseBillAppScan()) {
                // The flag is cleared as soon as it is seen, so it acts as a one-shot trigger, and
                // a later true value fires again.
                appPrefs.setCloseBillAppScan(false);
                this.activity.showStandby();
            }
        }
    }
}
