/*
 * Forwards a result to SmsCodeActivity only while this object is still the activity's
 * smsSendListener; it posts message 1, which SmsCodeHandler routes to onRegistResult with the code
 * and the payload.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiResultListener;

final class SmsSendListener implements SapiResultListener
{
  final SmsCodeActivity activity;

  private SmsSendListener(SmsCodeActivity paramSmsCodeActivity)
  {
    this.activity = paramSmsCodeActivity;
  }

  SmsSendListener(SmsCodeActivity paramSmsCodeActivity, byte paramByte)
  {
    this(paramSmsCodeActivity);
  }

  /**
   * This may be called on any thread, because the handler delivers the message on its own thread,
   * with arg1 fixed at 0.
   */
  @Override
  public final void onResult(int paramInt, Object paramObject)
  {
    // only the listener of the current request forwards its result
    if (this == this.activity.smsSendListener)
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, 0, paramInt, paramObject));
  }
}
