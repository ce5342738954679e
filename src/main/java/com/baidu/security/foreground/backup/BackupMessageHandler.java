/*
 * Turns numbered messages from backup, restore and account work into changes to
 * BackupMainActivity's views, toasts and static progress fields, on the thread whose Looper the
 * handler was created on. Backup outcomes (21, 24, 36, 39) bring back the backup row and hide its
 * progress bar. Restore outcomes (26, 27, 40) do the same for the restore row. Codes 34 and 35
 * carry a percentage in arg1. Each branch that ends a job or a login attempt sets progressState to
 * 0 and then broadcasts 45000 through notifyHandlers. Code 46001 is the shared request to reload
 * backup info, and case 27 and BackupPreferenceListener post it to the activity's handler field.
 */
package com.baidu.security.foreground.backup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.service.BaiduService;

final class BackupMessageHandler extends Handler
{
  BackupMessageHandler(BackupMainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Dispatches on message.what. Unknown codes hit default and do nothing beyond the superclass
   * call at the end, which every case reaches because each one ends in break.
   */
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      break;
    // Backup failed: makes the backup row clickable again, re-enables the restore row and icon,
    // swaps the progress views back to the description, then shows the network failure toast.
    case 21:
      Logger.debug("HANDLER_BACKUP_DATA_FAIL");
      this.activity.backupCloudLayout.setClickable(true);
      this.activity.restoreMobileLayout.setEnabled(true);
      this.activity.restoreIcon.setEnabled(true);
      this.activity.backupProgressLayout.setVisibility(View.GONE);
      this.activity.backupProgressText.setVisibility(View.GONE);
      this.activity.backupDescription.setVisibility(View.VISIBLE);
      // Only the backup-side branches (21, 24, 36, 39) close activity.dialog. The null check
      // covers a dialog that was never created, and the restore-side branches never touch it.
      if ((this.activity.dialog != null) && (this.activity.dialog.isShowing()))
        this.activity.dialog.dismiss();
      Toast.makeText(this.activity, R.string.network_failed_backup_failed, Toast.LENGTH_SHORT).show();
      // The static state is set to idle before the 45000 broadcast goes out, so it is already 0
      // when the notice is sent.
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Backup succeeded: first starts BaiduService with the update_backup_time_and_count action,
    // then resets the views the same way the failure branch does.
    case 24:
      this.activity.startService(new Intent(this.activity, BaiduService.class).setAction("com.baidu.update_backup_time_and_count"));
      Logger.debug("HANDLER_BACKUP_DATA_SUC");
      this.activity.backupCloudLayout.setClickable(true);
      this.activity.restoreMobileLayout.setEnabled(true);
      this.activity.restoreIcon.setEnabled(true);
      this.activity.backupProgressLayout.setVisibility(View.GONE);
      this.activity.backupProgressText.setVisibility(View.GONE);
      this.activity.backupDescription.setVisibility(View.VISIBLE);
      if ((this.activity.dialog != null) && (this.activity.dialog.isShowing()))
        this.activity.dialog.dismiss();
      // A stored time of 0 shows never_backup. Any other value is formatted with the pattern
      // yyyy-M-d HH:mm, which gives an unpadded month and day and a two-digit 24-hour time.
      this.activity.accountDownText.setText(this.activity.backupStore.getLastBackupTime() == 0L
          ? this.activity.getString(R.string.never_backup)
          : this.activity.getString(R.string.last_backup,
              CommonUtils.formatDateTime(this.activity.backupStore.getLastBackupTime(), "yyyy-M-d HH:mm")));
      BackupMainActivity.progressState = 0;
      // Reloads backup info with the stored token. The token-failure and login-failure branches
      // pass null here instead.
      this.activity.refreshBackupInfo(this.activity.backupStore.getAccountAccessToken());
      BackupMainActivity.notifyHandlers(45000);
      // Records a fixed event id in BehaviorDatabase. Restore success records a different id.
      BehaviorDatabase.getInstance(this.activity).sendRecordNumber("1007003");
      break;
    // Restore progress: arg1 is treated as a percent of 100 and is also copied into the static
    // restoreProgress, which is shared by every activity instance.
    case 35:
      Logger.debug("HANDLER_RESTORE_DATA_UPDATE_PROGRESS:" + message.arg1);
      // setMax is applied again on every update, so the bar's scale stays at 100 whatever it was
      // set to before.
      this.activity.restoreProgressBar.setMax(100);
      this.activity.restoreProgressText.setText(message.arg1 + "%");
      this.activity.restoreProgressBar.setProgress(message.arg1);
      BackupMainActivity.restoreProgress = message.arg1;
      break;
    // Backup progress: works the same as case 35 but uses the backup bar, the backup text and the
    // static backupProgress.
    case 34:
      Logger.debug("HANDLER_BACKUP_DATA_UPDATE_PROGRESS:" + message.arg1);
      this.activity.backupProgressBar.setMax(100);
      this.activity.backupProgressText.setText(message.arg1 + "%");
      this.activity.backupProgressBar.setProgress(message.arg1);
      BackupMainActivity.backupProgress = message.arg1;
      break;
    // Backup cancelled: the same view reset as case 21 but with no toast.
    case 36:
      Logger.debug("HANDLER_BACKUP_DATA_CANCEL");
      this.activity.backupCloudLayout.setClickable(true);
      this.activity.restoreMobileLayout.setEnabled(true);
      this.activity.restoreIcon.setEnabled(true);
      this.activity.backupProgressLayout.setVisibility(View.GONE);
      this.activity.backupProgressText.setVisibility(View.GONE);
      this.activity.backupDescription.setVisibility(View.VISIBLE);
      if ((this.activity.dialog != null) && (this.activity.dialog.isShowing()))
        this.activity.dialog.dismiss();
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Restore succeeded: queues 46001 so the counts are reloaded after this message is handled.
    // Each restore branch re-enables the backup row and icon, mirroring what the backup branches
    // do for restore.
    case 27:
      this.activity.handler.sendEmptyMessage(46001);
      Logger.debug("HANDLER_RESTORE_DATA_SUC");
      this.activity.restoreMobileLayout.setClickable(true);
      this.activity.backupCloudLayout.setEnabled(true);
      this.activity.backupIcon.setEnabled(true);
      this.activity.restoreProgressLayout.setVisibility(View.GONE);
      this.activity.restoreProgressText.setVisibility(View.GONE);
      this.activity.restoreDescription.setVisibility(View.VISIBLE);
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      BehaviorDatabase.getInstance(this.activity).sendRecordNumber("1007004");
      // The restore_clound_empty toast appears only when arg1 and arg2 are both 0. Any nonzero
      // value, for example arg1=0 and arg2=3, skips it.
      if ((message.arg1 == 0) && (message.arg2 == 0))
        CommonUtils.showToastById(this.activity, R.string.restore_clound_empty);
      break;
    // Restore failed: the same restore-row reset as case 27, then the network failure toast.
    case 26:
      Logger.debug("HANDLER_RESTORE_DATA_FAIL");
      this.activity.restoreMobileLayout.setClickable(true);
      this.activity.backupCloudLayout.setEnabled(true);
      this.activity.backupIcon.setEnabled(true);
      this.activity.restoreProgressLayout.setVisibility(View.GONE);
      this.activity.restoreProgressText.setVisibility(View.GONE);
      this.activity.restoreDescription.setVisibility(View.VISIBLE);
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      Toast.makeText(this.activity, R.string.network_failed_restore_failed, Toast.LENGTH_SHORT).show();
      break;
    // Token rejected during backup: writes empty strings to all four account fields, puts the
    // screen back in its logged-out form, then resets the backup row.
    case 39:
      this.activity.backupStore.setAccountRefreshToken("");
      this.activity.backupStore.setAccountAccessToken("");
      this.activity.backupStore.setAccountName("");
      this.activity.backupStore.setBaiduAccountId("");
      // 0 is the value that cases 24 and 15037 display as never backed up.
      this.activity.backupStore.setLastBackupTime(0L);
      this.activity.loginButton.setVisibility(View.VISIBLE);
      this.activity.refreshBackupInfo(null);
      this.activity.accountUpText.setText(R.string.backup_never_login_baidu);
      this.activity.accountDownText.setText(R.string.backup_after_login);
      Toast.makeText(this.activity, R.string.token_failed_backup_failed, Toast.LENGTH_SHORT).show();
      this.activity.backupCloudLayout.setClickable(true);
      this.activity.restoreMobileLayout.setEnabled(true);
      this.activity.restoreIcon.setEnabled(true);
      this.activity.backupProgressLayout.setVisibility(View.GONE);
      this.activity.backupProgressText.setVisibility(View.GONE);
      this.activity.backupDescription.setVisibility(View.VISIBLE);
      if ((this.activity.dialog != null) && (this.activity.dialog.isShowing()))
        this.activity.dialog.dismiss();
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Token rejected during restore: the same account wipe as case 39, but it resets the restore
    // row and leaves activity.dialog alone.
    case 40:
      this.activity.backupStore.setAccountRefreshToken("");
      this.activity.backupStore.setAccountAccessToken("");
      this.activity.backupStore.setAccountName("");
      this.activity.backupStore.setBaiduAccountId("");
      this.activity.backupStore.setLastBackupTime(0L);
      this.activity.loginButton.setVisibility(View.VISIBLE);
      this.activity.refreshBackupInfo(null);
      this.activity.accountUpText.setText(R.string.backup_never_login_baidu);
      this.activity.accountDownText.setText(R.string.backup_after_login);
      Toast.makeText(this.activity, R.string.token_failed_restore_failed, Toast.LENGTH_SHORT).show();
      this.activity.restoreMobileLayout.setClickable(true);
      this.activity.backupCloudLayout.setEnabled(true);
      this.activity.backupIcon.setEnabled(true);
      this.activity.restoreProgressLayout.setVisibility(View.GONE);
      this.activity.restoreProgressText.setVisibility(View.GONE);
      this.activity.restoreDescription.setVisibility(View.VISIBLE);
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Ends the loading state that 46003 entered. Only when a non-empty token is stored does it
    // refresh the service data, hide the login button and fill in the account texts.
    case 15037:
    {
      this.activity.settingAccountLoadingLayout.setVisibility(View.GONE);
      this.activity.accountLayout.setVisibility(View.VISIBLE);
      String token = this.activity.backupStore.getAccountAccessToken();
      if (!TextUtils.isEmpty(token))
      {
        this.activity.startService(new Intent(this.activity, BaiduService.class).setAction("com.baidu.update_backup_time_and_count"));
        // Hands the activity's handler to the service through a static setter.
        BaiduService.setHandler(this.activity.handler);
        this.activity.loginButton.setVisibility(View.GONE);
        this.activity.refreshBackupInfo(token);
        // Starts out empty, so a lookup that fails keeps it empty and the fallback below is used.
        String displayName = "";
        try
        {
          // Any exception from the SapiAccountManager lookup is only printed.
          displayName = SapiAccountManager.getInstance().lookup("displayname");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // An empty display name, whether the lookup failed or returned nothing, falls back to the
        // account name held in backupStore.
        this.activity.accountUpText.setText(this.activity.getString(R.string.current_account_name,
            TextUtils.isEmpty(displayName) ? this.activity.backupStore.getAccountName() : displayName));
        this.activity.accountDownText.setText(this.activity.backupStore.getLastBackupTime() == 0L
            ? this.activity.getString(R.string.never_backup)
            : this.activity.getString(R.string.last_backup,
                CommonUtils.formatDateTime(this.activity.backupStore.getLastBackupTime(), "yyyy-M-d HH:mm")));
      }
      // Runs whether or not a token was found.
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    }
    // Unlike 15038 and 15039, this branch also calls refresh() on the account manager after the reset.
    case 15040:
      // Apart from the refresh, the reset is the same as 15038, with the login_failed_invalidate
      // toast.
      this.activity.settingAccountLoadingLayout.setVisibility(View.GONE);
      this.activity.accountLayout.setVisibility(View.VISIBLE);
      this.activity.refreshBackupInfo(null);
      Toast.makeText(this.activity, R.string.login_failed_invalidate, Toast.LENGTH_SHORT).show();
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      SapiAccountManager.getInstance().refresh();
      break;
    // The same reset as 15038, but without any toast.
    case 15039:
      this.activity.settingAccountLoadingLayout.setVisibility(View.GONE);
      this.activity.accountLayout.setVisibility(View.VISIBLE);
      this.activity.refreshBackupInfo(null);
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Leaves the loading state and clears the backup info with a null token, then shows
    // login_failed.
    case 15038:
      this.activity.settingAccountLoadingLayout.setVisibility(View.GONE);
      this.activity.accountLayout.setVisibility(View.VISIBLE);
      this.activity.refreshBackupInfo(null);
      Toast.makeText(this.activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
      BackupMainActivity.progressState = 0;
      BackupMainActivity.notifyHandlers(45000);
      break;
    // Reloads backup info with whatever token is stored now, which may be empty after a wipe.
    case 46001:
    {
      String token = this.activity.backupStore.getAccountAccessToken();
      this.activity.refreshBackupInfo(token);
      break;
    }
    // Enters the loading state that 15037 through 15040 leave again.
    case 46003:
      this.activity.settingAccountLoadingLayout.setVisibility(View.VISIBLE);
      this.activity.accountLayout.setVisibility(View.GONE);
      break;
    // Shows only a toast, with no changes to the views or the progress state.
    case 46002:
      CommonUtils.showToastById(this.activity, R.string.refresh_count_fail_by_net);
      break;
    }
    // Called after every case, including unknown codes.
    super.handleMessage(message);
  }

  final BackupMainActivity activity;
}
