/*
 * Cancel handler for the discard dialog that only dismisses it, so the Back key or an outside tap
 * keeps the activity open.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;

final class CancelDismissListener
  implements DialogInterface.OnCancelListener
{
  CancelDismissListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
  }

  final FeedbackActivity activity;
}
