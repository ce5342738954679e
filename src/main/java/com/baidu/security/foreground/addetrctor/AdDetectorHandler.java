/*
 * Runs two UI actions for AdDetectorActivtity on the handler's thread. Message 1 wakes the
 * activity's scanTask, message 2 shows its progressLayout, and any other code does nothing.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler for the UI messages of AdDetectorActivtity.
 */

final class AdDetectorHandler extends Handler {
  final AdDetectorActivtity activity;

  AdDetectorHandler(final AdDetectorActivtity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 1:
      activity.scanTask.wake();
      break;
    case 2:
      this.activity.progressLayout.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }

    super.handleMessage(msg);
  }
}
