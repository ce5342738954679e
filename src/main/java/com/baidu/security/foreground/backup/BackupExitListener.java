/*
 * Dialog button handler that cancels the static backup task, dismisses the dialog, and finishes
 * the activity only when it was built with finishActivity set.
 */
package com.baidu.security.foreground.backup;

import android.content.DialogInterface;

final class BackupExitListener
  implements DialogInterface.OnClickListener
{
  BackupExitListener(BackupMainActivity activity, boolean finishActivity)
  {
    this.activity = activity;
    this.finishActivity = finishActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    BackupMainActivity.backupTask.cancelBackup();
    dialog.dismiss();
    if (this.finishActivity)
      this.activity.finish();
  }

  final boolean finishActivity;
  final BackupMainActivity activity;
}
