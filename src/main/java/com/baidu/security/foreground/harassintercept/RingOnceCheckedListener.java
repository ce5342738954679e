package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

final class RingOnceCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final HarassSettingActivity activity;
	
    RingOnceCheckedListener(HarassSettingActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean flag)
    {
    	// Persists the checkbox state directly. No view is updated here.
    	activity.preferences.setMonitorYishengEnable(flag);
    }
}
