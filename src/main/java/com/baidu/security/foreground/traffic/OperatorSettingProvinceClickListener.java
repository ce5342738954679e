/*
 * Opens the province picker list at the stored province index, with item choices handled by a
 * listener built from the entries. The province row stays unclickable until the paired dismiss
 * listener re-enables it, so a double tap cannot open a second list.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.ListDialog;
import com.baidu.security.prefs.AppPrefs;

final class OperatorSettingProvinceClickListener implements View.OnClickListener {
    final TrafficOperatorSettingActivity activity;

    OperatorSettingProvinceClickListener(TrafficOperatorSettingActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.provinceLayout.setClickable(false);

        new AppPrefs(activity);
        String[] entries = activity.getResources().getStringArray(
                R.array.traffic_province_entries);
        ListDialog dlg = DialogUtils.createListDialog(activity,
                R.string.traffic_privince, entries,
                new ItemChoiceListener(entries),
                TrafficDialogs.trafficSelection);
        dlg.showIfNeeded(true);
        dlg.setOnDismissListener(new ProvinceDismissListener(this));
    }
}
