/*
 * Dispatches messages on the handler's thread to static callbacks of SmsCodeActivity. Message 3
 * passes arg2 to onCountdown, message 1 passes arg2 and obj to onRegistResult, message 2 passes
 * them to onSmsCodeResult, and any other code is dropped.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

final class SmsCodeHandler extends Handler
{
  final SmsCodeActivity activity;

  SmsCodeHandler(SmsCodeActivity paramSmsCodeActivity)
  {
    this.activity = paramSmsCodeActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 3:
      SmsCodeActivity.onCountdown(this.activity, paramMessage.arg2);
      return;
    case 1:
      SmsCodeActivity.onRegistResult(this.activity, paramMessage.arg2, paramMessage.obj);
      return;
    // Case 2 falls out of the switch into the call below; it is the only case that reaches it,
    // because every other case returns.
    case 2:
    }
    SmsCodeActivity.onSmsCodeResult(this.activity, paramMessage.arg2, paramMessage.obj);
  }
}
