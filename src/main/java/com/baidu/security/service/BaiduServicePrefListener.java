/*
 * Watches the service's shared preferences and reacts to specific keys. Notification-related keys
 * re-run NotificationHelper.startAdjust. The two unread-intercept counters also post 601 or 602 to
 * BaiduService.handler when it exists. exist_app stops the URL filter, and
 * foreground_activity_count records a state when the app first comes to the foreground.
 */
package com.baidu.security.service;

import android.content.SharedPreferences;

import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDatabase;

final class BaiduServicePrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final BaiduService service;

    BaiduServicePrefListener(BaiduService paramBaiduService) {
        this.service = paramBaiduService;
    }

    public final void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
        if ((paramString.equals("current_phone_filter_mode")) || (paramString.equals("first_use_detection")) || (paramString.equals("five_day_uncheck")) || (paramString.equals("is_medical")) || (paramString.equals("harass_intercept_enable")) || (paramString.equals("show_noti_after_harass_intercepted")))
            NotificationHelper.startAdjust(this.service);
        else if (paramString.equals("unread_phone_intecepted_count")) {
            NotificationHelper.startAdjust(this.service);
            if (BaiduService.handler != null)
                BaiduService.handler.sendEmptyMessage(602);
        } else if (paramString.equals("unread_sms_intecepted_count")) {
            NotificationHelper.startAdjust(this.service);
            if (BaiduService.handler != null)
                BaiduService.handler.sendEmptyMessage(601);
        } else if (paramString.equals("exist_app")) {
            if ((this.service.preferences.isExistApp()) && (this.service.networkMonitor != null))
                this.service.networkMonitor.stopUrlFilter();
        } else if (paramString.equals("foreground_activity_count")) {
            // bootState holds the previous count and is updated after every change, so "1010002"
            // is sent only on a step from 0 to 1: 0→1 sends, while 1→2 and 2→1 do not.
            if ((this.service.bootState == 0) && (this.service.preferences.getForegroundActivityCount() == 1))
                BehaviorDatabase.getInstance(this.service).sendState("1010002", 1);
            this.service.bootState = this.service.preferences.getForegroundActivityCount();
        }
    }
}
