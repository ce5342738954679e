package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.view.BaiduCheckBox;

/**
 * Flips the box by hand and stores the choice to turn auto adjust off after a failure.
 */
final class AdjustFailCheckBoxClickListener implements View.OnClickListener {
    final BaiduCheckBox checkBox;
    final AppPrefs prefs;

    AdjustFailCheckBoxClickListener(BaiduCheckBox checkBox, AppPrefs prefs) {
        this.checkBox = checkBox;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
        prefs.setAutoAdjustFailChecked(checkBox.isChecked());
    }
}
