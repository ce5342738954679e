/*
 * Click handler that moves the activity's shared pickerIndex back one, treating it as a 1-based
 * position from 1 to the entry count, and shows that entry.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CyclePrevClickListener implements android.view.View.OnClickListener {
    CyclePrevClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickerIndex = activity.pickerIndex - 1;
        // Position 0 is below the 1-based range, so with 7 entries 1 becomes 0, jumps to 7, and
        // entries[6] is shown.
        if (activity.pickerIndex <= 0) {
            activity.pickerIndex = entries.length;
        }
        valueView.setText(entries[-1 + activity.pickerIndex]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
