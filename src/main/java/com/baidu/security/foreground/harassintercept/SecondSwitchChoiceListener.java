/*
 * Applies the choice for calls from contacts. Choice 0 labels the button receive and stores false,
 * choice 1 labels it intercept and stores true, and contactPhoneMode takes the same number.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class SecondSwitchChoiceListener implements DialogInterface.OnClickListener {
	
	final CustomInterceptMode mode;
	
	
	SecondSwitchChoiceListener(CustomInterceptMode activity)
	{
		super();
		mode = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	switch (which)
    	{
    		// Other indexes leave the label, the setting and the field untouched.
    		default:
    			return;
    		case 0:
    			mode.contactPhoneButton.setText(mode.getString(R.string.switch_custom_receive));
    			mode.settings.setContactPhone(false);
    			mode.contactPhoneMode = 0;
    			return;
    		case 1:
    			mode.contactPhoneButton.setText(mode.getString(R.string.switch_custom_intercept));
    			mode.settings.setContactPhone(true);
    			mode.contactPhoneMode = 1;
    			return;
    	}
    }
}
