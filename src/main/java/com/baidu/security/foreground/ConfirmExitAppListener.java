/*
 * Confirm button of the exit-app dialog. It records a behavior code, closes the app through
 * CommonUtils, and marks the exit in prefs and in two static flags. It then stops the floating
 * window service, finishes the settings screen and brings SecurityMainActivity forward.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.floatingwindow.FloatingManagerService;
import com.baidu.security.foreground.main.PopWindow;
import com.baidu.security.foreground.main.SecurityMainActivity;

final class ConfirmExitAppListener implements DialogInterface.OnClickListener {
    
    final SettingActivity activity;

    ConfirmExitAppListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.settingsPrefs.setShowSplash(true);
        BehaviorDatabase.getInstance(activity).sendRecordNumber("1010006");
        Logger.debug("Robin behavior exit program.");
        CommonUtils.closeBaiduSecurity(activity);
        activity.settingsPrefs.setExit(true);
        // Static flags shared across the app: SettingActivity.exiting turns true and
        // PopWindow.active turns false.
        SettingActivity.exiting = true;
        PopWindow.active = false;
        dialog.dismiss();
        activity.finish();
        FloatingManagerService.requestStop();
        // CLEAR_TOP removes any activities above an existing SecurityMainActivity in the task. The
        // settings screen has already called finish at this point.
        Intent intent = new Intent(activity,
                SecurityMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
