/*
 * Forward-arrow handler that steps the activity's shared pickedHour up one per click, wrapping
 * past the end, and writes the chosen entry into the value view.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleForwardClickListener implements android.view.View.OnClickListener {
    CycleForwardClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickedHour = 1 + activity.pickedHour;
        // An index equal to the length is one past the end, so with 24 entries 23 becomes 24 and
        // then resets to 0.
        if (activity.pickedHour >= entries.length) {
            activity.pickedHour = 0;
        }
        valueView.setText(entries[activity.pickedHour]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
