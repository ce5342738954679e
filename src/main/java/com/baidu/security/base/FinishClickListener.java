/*
 * Click listener that finishes the given title activity.
 */
package com.baidu.security.base;

import android.view.View;

final class FinishClickListener implements View.OnClickListener{
  final TitleBaseActivity activity;
  FinishClickListener(final TitleBaseActivity aActivity) {
    this.activity = aActivity;
  }
  @Override
  public final void onClick(final View view) {
    activity.finish();
  }
}
