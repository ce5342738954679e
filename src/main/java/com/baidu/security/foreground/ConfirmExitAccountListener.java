/*
 * Confirm button of the log-out-of-account dialog. It clears the stored refresh and access tokens,
 * account name, account id and last backup time, and swaps the account area back to the login row.
 * It then logs the sapi2 session out and gives the account row its click handler again.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.sapi2.SapiAccountManager;

final class ConfirmExitAccountListener implements DialogInterface.OnClickListener {
    
    final SettingActivity activity;

    ConfirmExitAccountListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.settingsPrefs.setAccountRefreshToken("");
        activity.settingsPrefs.setAccountAccessToken("");
        activity.settingsPrefs.setAccountName("");
        activity.settingsPrefs.setBaiduAccountId("");
        activity.settingsPrefs.setLastBackupTime(0);
        activity.loginAccountLayout.setVisibility(View.VISIBLE);
        activity.exitAccountLayout.setVisibility(View.GONE);
        // A failure from the account manager is only printed, so the stored fields and views stay
        // cleared anyway.
        try {
            if (SapiAccountManager.getInstance().isLoggedIn()) {
                SapiAccountManager.getInstance().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Put back because SettingActivity removes this handler once a login result arrives, and
        // the row must start a new login again.
        activity.accountLayout.setOnClickListener(activity);
        dialog.dismiss();
    }
}
