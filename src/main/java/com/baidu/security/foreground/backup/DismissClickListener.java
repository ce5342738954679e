/*
 * Dialog button handler that only dismisses the clicked dialog, leaving the activity and any
 * running backup as they are.
 */
package com.baidu.security.foreground.backup;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(BackupMainActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final BackupMainActivity activity;
}
