/*
 * Treats the close_bill_scan preference as a one-shot request. When it changes and reads true, it
 * is reset to false and MainActivity returns to standby.
 */
package com.baidu.security.billguard;

import android.content.SharedPreferences;

final class CloseBillScanListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final MainActivity activity;

    CloseBillScanListener(MainActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs,
            String key) {
        if (key.equals("close_bill_scan")) {
            if (activity.settings.isCloseBillScan()) {
                activity.settings.setCloseBillScan(false);
                activity.showStandby();
            }
        }
    }
}
