/*
 * Check-change handler that stores the switch's new state as the realtime scan setting; the button
 * argument is not read, so the same behavior holds for any switch it is attached to.
 */
package com.baidu.security.scan.activity;

import android.widget.CompoundButton;

final class ScanSettingCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    ScanSettingCheckListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.settings.setRealtimeScan(flag);
    }

    final ScanSettingActivity activity;
}
