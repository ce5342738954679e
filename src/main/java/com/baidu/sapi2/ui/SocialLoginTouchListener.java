/*
 * Gives a touched view focus on press or release if it lacks focus, and never consumes the event,
 * so the view's own touch handling still runs.
 */
package com.baidu.sapi2.ui;

import android.view.MotionEvent;
import android.view.View;

final class SocialLoginTouchListener
  implements View.OnTouchListener
{
  final SocialLoginAcitivity activity;

  SocialLoginTouchListener(SocialLoginAcitivity paramSocialLoginAcitivity)
  {
    this.activity = paramSocialLoginAcitivity;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; moves, cancels and other actions
    // change nothing.
    case 0:
    case 1:
      if (!paramView.hasFocus())
        paramView.requestFocus();
      break;
    default:
      break;
    }
    return false;
  }
}
