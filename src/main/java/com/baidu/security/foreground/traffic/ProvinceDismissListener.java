/*
 * After the province list closes, re-enables the province row, shows the selected province label
 * and refreshes the confirm button, then marks traffic and bill SMS info as needing an update.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class ProvinceDismissListener implements DialogInterface.OnDismissListener {
    final OperatorSettingProvinceClickListener parent;

    ProvinceDismissListener(OperatorSettingProvinceClickListener owner) {
        parent = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        parent.activity.provinceLayout.setClickable(true);
        parent.activity.provinceText
                .setText(TrafficDialogs.trafficSelectionLabel);
        parent.activity.refreshConfirmButton();

        parent.activity.settings.setNeedUpdateSmsInfo(true);
        parent.activity.settings.setBillNeedUpdateSmsInfo(true);
    }
}
