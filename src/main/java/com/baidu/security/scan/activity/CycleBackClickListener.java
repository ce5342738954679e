/*
 * Back-arrow handler for a wrapping picker: each click steps the activity's shared pickedHour down
 * one and shows that entry, which the time dialog listeners later save.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleBackClickListener implements android.view.View.OnClickListener {
    CycleBackClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickedHour = activity.pickedHour - 1;
        // Wraps from the first entry to the last; with 24 entries, 0 becomes -1 and then 23.
        if (activity.pickedHour < 0) {
            activity.pickedHour = -1 + entries.length;
        }
        valueView.setText(entries[activity.pickedHour]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
