/*
 * Relays a result to the owning RegistActivity, but only while this object is still that
 * activity's registCallback; the code and payload are then posted to the activity's handler as
 * message 1.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiResultListener;

final class RegistStatusListener implements SapiResultListener
{
  final RegistActivity activity;

  private RegistStatusListener(RegistActivity paramRegistActivity)
  {
    this.activity = paramRegistActivity;
  }

  RegistStatusListener(RegistActivity paramRegistActivity, byte paramByte)
  {
    this(paramRegistActivity);
  }

  /**
   * This may be called on any thread, because the handler delivers the message on its own thread,
   * with the code in arg2, the payload in obj and arg1 fixed at 0.
   */
  @Override
  public final void onResult(int paramInt, Object paramObject)
  {
    // only the listener of the current request forwards its result
    if (this == this.activity.registCallback)
      this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, 0, paramInt, paramObject));
  }
}
