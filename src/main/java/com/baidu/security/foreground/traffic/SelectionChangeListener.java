/*
 * Records a billing choice in the static billSelection fields of TrafficDialogs and dismisses the
 * dialog. If the new choice differs from lastSelection, it first sets selectedIndex to -1 and
 * resets its label to the "nothing" string. This way, a selection made under the old billing
 * choice is not kept.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.security.R;

final class SelectionChangeListener implements DialogInterface.OnClickListener {
    final int lastSelection;
    final Context context;
    final String[] items;

    SelectionChangeListener(final int lastSelection, final Context context, final String[] items) {
        this.lastSelection = lastSelection;
        this.context = context;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (lastSelection != which) {
            TrafficDialogs.selectedIndex = -1;
            TrafficDialogs.selectedLabel = context.getResources().getString(R.string.traffic_setting_nothing);
        }
        TrafficDialogs.billSelection = which;
        TrafficDialogs.billSelectionLabel = items[which];
        dialog.dismiss();
    }
}
