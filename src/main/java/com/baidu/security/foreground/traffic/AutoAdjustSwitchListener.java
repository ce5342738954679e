/*
 * Saves the auto-close-GPRS switch state and starts the limit-check service only when the switch
 * is turned on. It then records the new state in BehaviorDatabase under a fixed key, 1 for on and
 * 0 for off.
 */
package com.baidu.security.foreground.traffic;

import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;

final class AutoAdjustSwitchListener
        implements CompoundButton.OnCheckedChangeListener {
    final TrafficSettingActivity activity;

    AutoAdjustSwitchListener(
            TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton,
            boolean paramBoolean) {
        this.activity.settings
                .setTrafficAutoCloseGprs(paramBoolean);
        // Turning the switch off does not stop the service here; only the stored flag changes.
        if (paramBoolean)
            TrafficSettingActivity.startCheckLimitService(this.activity);
        BehaviorDatabase localBehaviorDatabase = BehaviorDatabase
                .getInstance(this.activity);
        localBehaviorDatabase.sendState("1006004", paramBoolean ? 1 : 0);
    }
}
