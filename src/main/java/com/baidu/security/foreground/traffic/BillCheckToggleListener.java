/*
 * Flips the checkbox on each click and saves the new state through
 * AppPrefs.setAutoAdjustFailChecked.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.view.BaiduCheckBox;

final class BillCheckToggleListener implements View.OnClickListener {
    final BaiduCheckBox checkBox;
    final AppPrefs prefs;

    BillCheckToggleListener(BaiduCheckBox checkBox, AppPrefs prefs) {
        this.checkBox = checkBox;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
        // Read after setChecked, so the stored flag is the state now on screen.
        prefs.setAutoAdjustFailChecked(checkBox.isChecked());
    }
}
