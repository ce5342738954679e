/*
 * Opens TrafficOperatorSettingActivity for a result from the bill settings screen, passing
 * adjust_type 1 and request code 0. It first disables the operator control so that it cannot be
 * tapped again while that screen is pending.
 */
package com.baidu.security.billguard.billadjust;

import android.content.Intent;
import android.view.View;

import com.baidu.security.foreground.traffic.TrafficOperatorSettingActivity;

final class OperatorSettingClickListener implements View.OnClickListener {
    final BillSettingActivity activity;

    OperatorSettingClickListener(BillSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.operator.setClickable(false);
        Intent intent = new Intent(activity,
                TrafficOperatorSettingActivity.class);
        intent.putExtra("adjust_type", 1);
        activity.startActivityForResult(intent, 0);
    }

}
