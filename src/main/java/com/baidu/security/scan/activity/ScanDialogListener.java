/*
 * Dialog button handler in the scan screen. It dismisses the dialog, clears the static timing-scan
 * flag and records one of two behavior codes chosen by lookupType. When actionType is 1 it opens
 * the scan settings, and it then refreshes the menu.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;

final class ScanDialogListener implements DialogInterface.OnClickListener {
    final int actionType;
    final ScanActivity activity;

    ScanDialogListener(ScanActivity scanActivity, int paramInt) {
        this.activity = scanActivity;
        this.actionType = paramInt;
    }

    @Override
    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        paramDialogInterface.dismiss();
        ScanActivity.isTimingScanOn = false;
        // lookupType 0 records 1004010; any other value records 1004011.
        if (activity.lookupType == 0) {
            BehaviorDatabase localBehaviorDatabase = BehaviorDatabase.getInstance(activity);
            localBehaviorDatabase.sendRecordNumber("1004010");
        } else {
            BehaviorDatabase localBehaviorDatabase = BehaviorDatabase.getInstance(activity);
            localBehaviorDatabase.sendRecordNumber("1004011");
        }
        // Action type 1 opens the scan settings
        if (1 == actionType) {
            activity.startActivity(new Intent(activity, ScanSettingActivity.class));
            activity.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
        }
        // The menu refresh runs in both cases, after the settings screen has been started when
        // actionType is 1.
        activity._showMenu();
    }
}
