/*
 * Applies the three-way choice for SMS from strangers, storing the chosen index unchanged both in
 * settings and in strangerSmsMode. Index 0 labels the button with the intelligence string, 1 with
 * receive and 2 with intercept. For example, choosing 2 stores mode 2 and shows the intercept
 * label.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class ThreeWayModeChoiceListener implements android.content.DialogInterface.OnClickListener
{
	final CustomInterceptMode mode;
	
    ThreeWayModeChoiceListener(CustomInterceptMode activity)
    {
        super();
    	mode = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // Indexes outside 0 to 2 change nothing.
            default:
                return;
            case 0:
            	mode.strangerSmsButton.setText(mode.getString(R.string.switch_custom_intelligence));
            	mode.settings.setStrangerSmsMode(0);
                mode.strangerSmsMode = 0;
                return;
                
            case 1:
            	mode.strangerSmsButton.setText(mode.getString(R.string.switch_custom_receive));
            	mode.settings.setStrangerSmsMode(1);
                mode.strangerSmsMode = 1;
                return;
                
            case 2:
            	mode.strangerSmsButton.setText(mode.getString(R.string.switch_custom_intercept));
            	mode.settings.setStrangerSmsMode(2);
                mode.strangerSmsMode = 2;
                return;
        }
    }
}
