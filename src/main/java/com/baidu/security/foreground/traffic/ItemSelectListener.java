/*
 * Stores the clicked position in the static selectedIndex field of TrafficDialogs and picks
 * selectedLabel from items, then dismisses the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener {
    final String[] items;

    ItemSelectListener(final String[] items) {
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TrafficDialogs.selectedIndex = which;
        TrafficDialogs.selectedLabel = items[which];
        dialog.dismiss();
    }
}
