/*
 * Records the picked item's index and label in TrafficDialogs.selectedIndex and selectedLabel,
 * then closes the dialog; which must be a valid index into labels.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class TrafficEntryListener implements DialogInterface.OnClickListener {
    final String[] labels;

    TrafficEntryListener(String[] labels) {
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrafficDialogs.selectedIndex = which;
        TrafficDialogs.selectedLabel = labels[which];
        dialog.dismiss();
    }
}
