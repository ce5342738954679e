/*
 * OK-button listener of the cancel-scan dialog. It dismisses the dialog, returns the activity to
 * standby, then acts on the choice given to showCancelScanDialog. Choice 0 finishes the activity
 * with a slide-left transition, choice 1 opens BillSettingActivity, and any other value does
 * nothing more.
 */
package com.baidu.security.billguard;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.R;
import com.baidu.security.billguard.billadjust.BillSettingActivity;

final class ExitChoiceListener implements android.content.DialogInterface.OnClickListener {

    private final MainActivity activity;
    final int choice;

    ExitChoiceListener(MainActivity activity2, int choice2) {
        activity = activity2;
        choice = choice2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showStandby();
        if (choice == 0) {
            activity.finish();
            activity.overridePendingTransition(R.anim.enter_left_anim,
                    R.anim.exit_left_anim);
        } else if (1 == choice) {
            activity.startActivity(new Intent(activity,
                    BillSettingActivity.class));
        }

    }

}
