/*
 * Auto scan switch handler: it saves the new state, enables or disables the scan time row, dims or
 * restores that row's two texts, and records the state through BehaviorDatabase.
 */
package com.baidu.security.scan.activity;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.security.database.BehaviorDatabase;

final class ScanToggleColorListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    ScanToggleColorListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.settings.setAutoScan(flag);
        activity.scanTimeLayout.setEnabled(flag);
        TextView textview = activity.scanTimeTitleText;
        String s;
        TextView textview1;
        if (flag) {
            // Both states keep the same color; the disabled value adds a 0x44 alpha prefix in
            // #AARRGGBB form, so the text turns mostly transparent.
            s = "#4d5358";
        } else {
            s = "#444d5358";
        }
        textview.setTextColor(Color.parseColor(s));
        textview1 = activity.scanTimeText;
        String s1;
        if (flag) {
            s1 = "#929ca3";
        } else {
            s1 = "#44929ca3";
        }
        textview1.setTextColor(Color.parseColor(s1));
        // Records 1 when on and 0 when off under the fixed key "1004009".
        BehaviorDatabase.getInstance(activity).sendState("1004009", flag ? 1 : 0);
    }

    final ScanSettingActivity activity;
}
