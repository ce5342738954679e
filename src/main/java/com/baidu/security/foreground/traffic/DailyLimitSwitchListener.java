/*
 * Applies the daily-notify switch. Turning it on clears the already-notified flag, sets the manual
 * day limit to -1 and stores a freshly computed daily budget, then starts the limit-check service.
 * Both directions refresh the titles and log the state, 1 or 0, to BehaviorDatabase.
 */
package com.baidu.security.foreground.traffic;

import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.traffic.TrafficUtils;

final class DailyLimitSwitchListener
        implements CompoundButton.OnCheckedChangeListener {
    final TrafficSettingActivity activity;

    DailyLimitSwitchListener(
            TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton,
            boolean paramBoolean) {
        this.activity.settings
                .setTrafficDayNotify(paramBoolean);
        // Turning it off only stores the flag; the stored limits are left as they are.
        if (paramBoolean) {
            this.activity.settings
                    .setAlreadyNotifiedDayTraffic(false);
            // -1 is the value DayLimitClickListener reads as no manual limit, so the auto budget
            // set just below takes over.
            this.activity.settings
                    .setDayLimitTraffic(-1L);
            this.activity.settings
                    .setAutoDayLimitTraffic(TrafficUtils
                            .getDailyTrafficBudget(this.activity));
            TrafficSettingActivity.startCheckLimitService(this.activity);
        }
        this.activity.refreshTitleViews();
        BehaviorDatabase localBehaviorDatabase = BehaviorDatabase
                .getInstance(this.activity);
        localBehaviorDatabase.sendState("1006005", paramBoolean ? 1 : 0);
    }
}
