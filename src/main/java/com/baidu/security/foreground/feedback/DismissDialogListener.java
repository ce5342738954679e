/*
 * Handler for the discard dialog's cancel-labelled button. It only dismisses the dialog, so the
 * typed feedback stays and the activity remains open.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  DismissDialogListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final FeedbackActivity activity;
}
