/*
 * Handler for the discard dialog's submit-labelled button: finishes FeedbackActivity with the left
 * slide animation, which drops the typed text, then dismisses the dialog.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;

import com.baidu.security.R;

final class FinishDialogListener
  implements DialogInterface.OnClickListener
{
  FinishDialogListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
    this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    dialog.dismiss();
  }

  final FeedbackActivity activity;
}
