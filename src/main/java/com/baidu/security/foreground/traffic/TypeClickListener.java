/*
 * Opens the plan type picker. Its entries and choice listener depend on the stored operator index:
 * 0, 1 and 2 each use their own entry array and listener class. The list starts on the stored type
 * index, and the type row stays unclickable until the paired dismiss listener re-enables it.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.ListDialog;
import com.baidu.security.prefs.AppPrefs;

final class TypeClickListener implements View.OnClickListener {
    final TrafficOperatorSettingActivity activity;

    TypeClickListener(TrafficOperatorSettingActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.typeLayout.setClickable(false);

        new AppPrefs(activity);
        ListDialog dlg = null;
        // the type list depends on the selected operator
        switch (TrafficDialogs.billSelection) {
            case 0: {
                String[] entries = activity.getResources().getStringArray(
                        R.array.traffic_mobile_entries);
                dlg = DialogUtils.createListDialog(activity,
                        R.string.traffic_type, entries,
                        new ItemSelectListener(entries),
                        TrafficDialogs.selectedIndex);
                break;
            }
            case 1: {
                String[] entries = activity.getResources().getStringArray(
                        R.array.traffic_unicom_entries);
                dlg = DialogUtils.createListDialog(activity,
                        R.string.traffic_type, entries,
                        new TrafficEntryListener(entries),
                        TrafficDialogs.selectedIndex);
                break;
            }
            case 2: {
                String[] entries = activity.getResources().getStringArray(
                        R.array.traffic_telecom_entries);
                dlg = DialogUtils.createListDialog(activity,
                        R.string.traffic_type, entries,
                        new TrafficValueListener(entries),
                        TrafficDialogs.selectedIndex);
                break;
            }
            default:
                break;
        }
        // For any other operator index no dialog exists, so nothing opens and the type row stays
        // unclickable, because only the dismiss listener turns it back on.
        if (dlg != null) {
            dlg.showIfNeeded(true);
            // The dismiss listener is attached after show; it updates the type label and
            // re-enables the row.
            dlg.setOnDismissListener(new TypeDismissListener(this));
        }
    }
}
