/*
 * Back-area click handler that passes the click to refreshTitleViews, which either finishes or
 * first asks before the typed text is discarded.
 */
package com.baidu.security.foreground.feedback;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  BackClickListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.refreshTitleViews();
  }

  final FeedbackActivity activity;
}
