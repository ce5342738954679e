/*
 * Click handler that moves the activity's shared pickerIndex back one as a 0-based index and
 * writes the entry at that index into the value view.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CyclePrevWrapClickListener implements android.view.View.OnClickListener {
    CyclePrevWrapClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickerIndex = activity.pickerIndex - 1;
        // Only a negative index wraps: with 7 entries, 0 becomes -1 and then 6, the last entry.
        if (activity.pickerIndex < 0) {
            activity.pickerIndex = -1 + entries.length;
        }
        valueView.setText(entries[activity.pickerIndex]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
