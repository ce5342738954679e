/*
 * Same as TrafficEntryListener: stores which and labels[which] in the shared TrafficDialogs
 * selection fields and dismisses; a later pick from either listener overwrites them.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class TrafficValueListener implements DialogInterface.OnClickListener {
    final String[] labels;

    TrafficValueListener(String[] labels) {
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrafficDialogs.selectedIndex = which;
        TrafficDialogs.selectedLabel = labels[which];
        dialog.dismiss();
    }
}
