/*
 * Applies the choice for calls from strangers. Choice 0 labels the button receive and stores
 * false, choice 1 labels it intercept and stores true, and strangerPhoneMode records the same
 * number.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class ThirdSwitchChoiceListener implements DialogInterface.OnClickListener {
	
	final CustomInterceptMode mode;
	
    ThirdSwitchChoiceListener(CustomInterceptMode activity)
    {
        super();
    	mode = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
        	// Any other index returns at once, leaving the label, the stored setting and
        	// strangerPhoneMode unchanged.
        	default:
        		return;
                
            case 0:
            	mode.strangerPhoneButton.setText(mode.getString(R.string.switch_custom_receive));
            	mode.settings.setStrangerPhone(false);
                mode.strangerPhoneMode = 0;
                return;
                
            case 1:
            	mode.strangerPhoneButton.setText(mode.getString(R.string.switch_custom_intercept));
            	mode.settings.setStrangerPhone(true);
                mode.strangerPhoneMode = 1;
                return;
        }
    }
}
