/*
 * Handles the login outcome started by SmsSyncManager.verifyAccount. A null or empty string posts
 * 15039 to the manager's handler and stops; any other string posts 46003 and starts an
 * SmsCheckTask with it.
 */
package com.baidu.security.sms;

import android.text.TextUtils;

import com.baidu.sapi2.SapiLoginListener;

final class SmsCheckCallback
  implements SapiLoginListener
{
  final SmsSyncManager owner;

  SmsCheckCallback(SmsSyncManager paramSmsSyncManager)
  {
    this.owner = paramSmsSyncManager;
  }

  @Override
  public final void onLogin(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
    {
      // The handler may be null, and each message is skipped when it is.
      if (this.owner.handler != null)
        this.owner.handler.sendEmptyMessage(15039);
      return;
    }
    if (this.owner.handler != null)
      this.owner.handler.sendEmptyMessage(46003);
    new SmsCheckTask(this).execute(new String[] { paramString });
  }
}
