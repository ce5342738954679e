/*
 * Click handler that moves the activity's shared pickedHour up one per click and shows the entry
 * at that index, the hour that the time dialog listeners read.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleForwardWrapClickListener implements android.view.View.OnClickListener {
    CycleForwardWrapClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickedHour = 1 + activity.pickedHour;
        // Wraps at the array length: with 24 entries, 23 becomes 24, then 0, the first entry.
        if (activity.pickedHour >= entries.length) {
            activity.pickedHour = 0;
        }
        valueView.setText(entries[activity.pickedHour]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
