package com.baidu.security.foreground.feedback;

import android.view.MotionEvent;
import android.view.View;

final class ContentTouchListener
  implements View.OnTouchListener
{
  ContentTouchListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  /**
   * On down and up the container may intercept again. During other actions it is
   * told not to, so the field can scroll itself. Returns false so the EditText still gets the
   * event.
   */
  public final boolean onTouch(View view, MotionEvent event)
  {
    if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_DOWN)) {
        this.activity.scrollContainer.requestDisallowInterceptTouchEvent(false);
    } else {
        this.activity.scrollContainer.requestDisallowInterceptTouchEvent(true);
    }
    return false;
  }

  final FeedbackActivity activity;
}
