/*
 * List-choice handler that stores the clicked index and its label in the static trafficSelection
 * fields of TrafficDialogs, then closes the dialog. items must match the list shown.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class ItemChoiceListener implements DialogInterface.OnClickListener {
    final String[] items;

    ItemChoiceListener(final String[] items) {
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TrafficDialogs.trafficSelection = which;
        TrafficDialogs.trafficSelectionLabel = items[which];
        dialog.dismiss();
    }
}
