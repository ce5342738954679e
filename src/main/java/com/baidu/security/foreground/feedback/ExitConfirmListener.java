/*
 * Confirm-exit handler: cancels the pending requests of the activity's FeedbackClient, finishes
 * with the left slide animation, then dismisses the dialog. The null check covers leaving before
 * any submit task has built the client.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;

import com.baidu.security.R;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
  ExitConfirmListener(FeedbackActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    if (this.activity.feedbackSender != null)
      this.activity.feedbackSender.cancelRequests();
    this.activity.finish();
    this.activity.overridePendingTransition(R.anim.enter_left_anim,
        R.anim.exit_left_anim);
    dialog.dismiss();
  }

  final FeedbackActivity activity;
}
