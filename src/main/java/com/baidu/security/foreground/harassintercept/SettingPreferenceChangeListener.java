/*
 * Updates the settings screen's summary texts when the phone filter mode or call intercept way
 * preference changes. It reads the new value back from preferences.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.SharedPreferences;

import com.baidu.security.common.Logger;

final class SettingPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final HarassSettingActivity activity;
	
	SettingPreferenceChangeListener(HarassSettingActivity a)
	{
		super();
		activity = a;
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
		
		if (arg1.equals("current_phone_filter_mode") && (activity.modeText != null)) {
			Logger.debug("Robin check current intercept mode : " + activity.preferences.getCurrentPhoneFilterMode());
            // The stored value is used as an array index, so it must lie between 0 and
            // modeNames.length - 1. The same holds for interceptWayNames below.
            activity.modeText.setText(activity.modeNames[activity.preferences.getCurrentPhoneFilterMode()]);
            return;
        }
		else if (arg1.equals("current_call_intercept_way") && (activity.ringReplyText != null)) 
        {
			activity.ringReplyText.setText(activity.interceptWayNames[activity.preferences.getCurrentCallInterceptWay()]);
        }
	}
}
