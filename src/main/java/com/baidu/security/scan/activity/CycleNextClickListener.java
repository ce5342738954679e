/*
 * Click handler that advances the activity's shared pickerIndex, kept here as a 1-based position
 * from 1 to the entry count, and shows the matching entry.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleNextClickListener implements android.view.View.OnClickListener {
    CycleNextClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickerIndex = activity.pickerIndex + 1;
        // Wraps after the last position: with 7 entries, 7 becomes 8, resets to 1, and entries[0]
        // is shown.
        if (activity.pickerIndex > entries.length) {
            activity.pickerIndex = 1;
        }
        valueView.setText(entries[-1 + activity.pickerIndex]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
