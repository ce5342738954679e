package com.baidu.security.foreground.harassintercept;

import android.widget.CompoundButton;

final class OptionCheckedListenerA implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final HarassSettingActivity activity;
	
    OptionCheckedListenerA(HarassSettingActivity a)
    {
        super();
    	activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean flag)
    {
    	// Persists the checkbox state directly. No view is updated here.
    	activity.preferences.setOptionAEnabled(flag);
    }
}
