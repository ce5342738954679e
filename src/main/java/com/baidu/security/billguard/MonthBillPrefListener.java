/*
 * Refreshes the displayed calibration value whenever the month_bill preference changes.
 */
package com.baidu.security.billguard;

import android.content.SharedPreferences;

final class MonthBillPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ScanMenuFragment fragment;
    
    MonthBillPrefListener(ScanMenuFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("month_bill")) {
            // stateView may not exist yet, so the refresh is skipped until the fragment has one.
            if (fragment.stateView != null)
                fragment.stateView.showCalibrationValue();
        }
    }
}
