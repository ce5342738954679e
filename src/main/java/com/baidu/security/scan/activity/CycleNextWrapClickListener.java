/*
 * Click handler that advances the activity's shared pickerIndex as a 0-based array index and shows
 * the entry at it in the value view.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleNextWrapClickListener implements android.view.View.OnClickListener {
    CycleNextWrapClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickerIndex = 1 + activity.pickerIndex;
        // With 7 entries, 6 becomes 7, reaches the length and resets to 0, so the first entry is
        // shown.
        if (activity.pickerIndex >= entries.length) {
            activity.pickerIndex = 0;
        }
        valueView.setText(entries[activity.pickerIndex]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
