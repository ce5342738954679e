/*
 * Handles a choice in HarassSettingActivity's dialog: it closes the dialog, then sets the SMS and
 * call filter mode to the index of the chosen item.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import com.baidu.security.background.communication.SmsPhoneFilter;

/**
 * Dialog listener, realize dialog click event.
 */

final class HarassSettingDialogClickListener implements DialogInterface.OnClickListener {

    /** HarassSettingActivity. */
    final HarassSettingActivity activity;

    /** Constructor.
     * @param context HarassSettingActivity.
     */
    HarassSettingDialogClickListener(HarassSettingActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // A new SmsPhoneFilter is built for each click, even when no case below matches.
        SmsPhoneFilter smsPhoneFilter = new SmsPhoneFilter(activity);
        switch (which) {
            case 0:
                smsPhoneFilter.setFilterMode(0);
                break;
            case 1:
                smsPhoneFilter.setFilterMode(1);
                break;
            case 2:
                smsPhoneFilter.setFilterMode(2);
                break;
            // Values outside 0 to 2, such as the negative DialogInterface button constants, leave
            // the filter mode unchanged.
            default:
                break;
        }
    }

}
