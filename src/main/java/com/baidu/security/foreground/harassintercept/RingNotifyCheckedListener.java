package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

final class RingNotifyCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	
final HarassSettingActivity activity;
	
	RingNotifyCheckedListener(HarassSettingActivity a)
	{
		super();
		activity = a;
	}
	
    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean flag)
    {
    	// Writes the checked state to option C only. No other setting is touched.
    	activity.preferences.setShowNotiAfterHarassIntercepted(flag);
    }
}
