/*
 * Dialog button handler that only dismisses its dialog. FeedbackActivity creates one when the
 * object is built and keeps it as the cancelListener field.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  DialogDismissListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  final FeedbackActivity activity;
}
