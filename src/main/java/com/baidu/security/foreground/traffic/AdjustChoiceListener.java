/*
 * Stores the item picked in the adjust-period list dialog in AppPrefs and closes the dialog; mode
 * 0 writes the traffic settings, any other mode the bill settings.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;

final class AdjustChoiceListener implements DialogInterface.OnClickListener {
    final int mode;
    final AppPrefs prefs;
    final String[] entries;
    final String[] values;

    AdjustChoiceListener(int mode, AppPrefs prefs, String[] entries, String[] values) {
        this.mode = mode;
        this.prefs = prefs;
        this.entries = entries;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            // entries[which] must be an integer string, or Integer.valueOf throws
            // NumberFormatException before anything is saved.
            prefs.setAdjustPeriod(Integer.valueOf(entries[which]));
            prefs.setTrafficAutoAdjustTitle(values[which]);
        } else {
            prefs.setAdjustPeriodBill(Integer.valueOf(entries[which]));
            prefs.setTrafficAutoAdjustTitleBill(values[which]);
        }
        dialog.dismiss();
    }
}
