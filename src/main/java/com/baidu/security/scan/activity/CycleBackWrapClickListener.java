/*
 * Click handler that steps the activity's shared pickedHour down one per click, wrapping below
 * zero, and shows the entry at that index, the hour the time dialogs later store.
 */
package com.baidu.security.scan.activity;

import android.view.View;
import android.widget.TextView;

final class CycleBackWrapClickListener implements android.view.View.OnClickListener {
    CycleBackWrapClickListener(ScanSettingActivity scansettingactivity, String as[], TextView textview) {
        activity = scansettingactivity;
        entries = as;
        valueView = textview;
    }

    @Override
    public final void onClick(View view) {
        activity.pickedHour = activity.pickedHour - 1;
        // Only a negative index wraps: with 24 entries, 0 becomes -1 and then 23, the last entry.
        if (activity.pickedHour < 0) {
            activity.pickedHour = -1 + entries.length;
        }
        valueView.setText(entries[activity.pickedHour]);
    }

    final ScanSettingActivity activity;
    final String entries[];
    final TextView valueView;
}
