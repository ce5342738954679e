/*
 * Reacts to the main harass-intercept switch by storing the new state and applying it to the
 * activity. It then reports the state with the fixed code, as 1 for on and 0 for off.
 */
package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;

final class MainSwitchCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final HarassSettingActivity activity;
	
	MainSwitchCheckedListener(HarassSettingActivity a)
	{
		super();
		activity = a;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked)
	{
		activity.preferences.setHarassInterceptEnable(ischecked);
		activity.setHarassInterceptStatus(ischecked);
		BehaviorDatabase.getInstance(activity).sendState("1001003", ischecked ? 1 : 0);
	}
}
