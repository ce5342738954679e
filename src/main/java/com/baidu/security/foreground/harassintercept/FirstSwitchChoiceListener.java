/*
 * Applies the choice for SMS from contacts. Choice 0 labels the button receive and stores false,
 * choice 1 labels it intercept and stores true, and contactSmsMode takes the same number.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class FirstSwitchChoiceListener implements DialogInterface.OnClickListener
{
    final CustomInterceptMode mode;
    
    FirstSwitchChoiceListener(CustomInterceptMode activity)
    {
        super();
    	mode = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Any other index, including the negative dialog button constants, leaves the label,
            // the setting and the field unchanged.
            default:
                return;
            case 0:
            	mode.contactSmsButton.setText(mode.getString(R.string.switch_custom_receive));
            	mode.settings.setContactSms(false);
                mode.contactSmsMode = 0;
                return;
            case 1:
            	mode.contactSmsButton.setText(mode.getString(R.string.switch_custom_intercept));
            	mode.settings.setContactSms(true);
                mode.contactSmsMode = 1;
                return;
        }
    }
}
