package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

final class TagUnknownCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final HarassSettingActivity activity;
	
    TagUnknownCheckedListener(HarassSettingActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean flag)
    {
    	// Stores the new checked state as option B. Nothing else changes here.
    	activity.preferences.setTagUnknownNumberEnable(flag);
    }
}
