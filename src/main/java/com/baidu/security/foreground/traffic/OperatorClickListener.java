/*
 * Opens the operator picker list. The operator row is made unclickable so repeated taps cannot
 * open a second list, and the list's dismiss listener later re-enables it and refreshes the
 * screen. The list starts on the stored operator index, and selection changes go to a listener
 * built with that index, the activity and the entries.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.ListDialog;
import com.baidu.security.prefs.AppPrefs;

final class OperatorClickListener implements View.OnClickListener {
    final TrafficOperatorSettingActivity activity;

    OperatorClickListener(TrafficOperatorSettingActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.operatorLayout.setClickable(false);

        new AppPrefs(activity);
        String[] entries = activity.getResources().getStringArray(
                R.array.traffic_operator_entries);
        int selection = TrafficDialogs.billSelection;
        ListDialog dlg = DialogUtils.createListDialog(activity,
                R.string.traffic_operator, entries,
                new SelectionChangeListener(
                        selection, activity, entries),
                TrafficDialogs.billSelection);
        dlg.showIfNeeded(true);
        dlg.setOnDismissListener(new OperatorDismissListener(this));
    }
}
