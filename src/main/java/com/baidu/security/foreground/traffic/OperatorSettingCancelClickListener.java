/*
 * Cancel handler for the operator setting screen: it finishes the activity without calling
 * saveOperatorSettings.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

final class OperatorSettingCancelClickListener implements View.OnClickListener {
    final TrafficOperatorSettingActivity activity;

    OperatorSettingCancelClickListener(TrafficOperatorSettingActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
