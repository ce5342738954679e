/*
 * Receives state codes from ResizedScrollContainer and brings the regular feedback layout back
 * only on -2. Every other code, including -3, leaves both layouts as they are.
 */
package com.baidu.security.foreground.feedback;

import android.view.View;

import com.baidu.security.foreground.harassintercept.ReportStateListener;

final class KeyboardStateListener
  implements ReportStateListener
{
  KeyboardStateListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  public final void onStateChanged(int state)
  {
    // On state -2 show the regular layout and hide the scrolling one
    if (-3 != state && -2 == state) {
      this.activity.layout.setVisibility(View.VISIBLE);
      this.activity.layout_scroll.setVisibility(View.INVISIBLE);
    }
  }

  final FeedbackActivity activity;
}
