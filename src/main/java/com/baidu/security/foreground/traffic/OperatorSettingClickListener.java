/*
 * Opens TrafficOperatorSettingActivity for a result with request code 0 and adjust_type 2. The
 * operator row is disabled so it cannot be tapped again, and this class never re-enables it.
 */
package com.baidu.security.foreground.traffic;

import android.content.Intent;
import android.view.View;

final class OperatorSettingClickListener implements View.OnClickListener {
    final TrafficSettingActivity activity;

    OperatorSettingClickListener(
            TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onClick(View paramView) {
        this.activity.operatorLayout.setClickable(false);
        Intent localIntent = new Intent(this.activity,
                TrafficOperatorSettingActivity.class);
        localIntent.putExtra("adjust_type", 2);
        this.activity.startActivityForResult(localIntent, 0);
    }
}
