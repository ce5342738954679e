/*
 * Exchanges the login string for an access token through AccessTokenClient in the background, then
 * applies the result on the main thread. A null token clears the stored account through
 * handleLoginFailed, and a rejected token clears it through handleTokenRejected. Otherwise the
 * token is saved with its refresh token, the account name, the login time and a cleared logout
 * flag, and then 15037 is posted.
 */
package com.baidu.security.sms;

import android.os.AsyncTask;

import com.baidu.sapi2.SapiManager;
import com.baidu.security.cloud.filter.AccessToken;
import com.baidu.security.cloud.filter.AccessTokenClient;

final class SmsCheckTask extends AsyncTask
{
  final SmsCheckCallback callback;

  SmsCheckTask(SmsCheckCallback paramSmsCheckCallback)
  {
    this.callback = paramSmsCheckCallback;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The parameter is the one-element String array built by SmsCheckCallback, so the cast holds
    // and only index 0 is read.
    String str = ((String[])paramArrayOfObject)[0];
    return new AccessTokenClient(this.callback.owner.context).getAccessTokenByRom(str);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    AccessToken localAccessToken = (AccessToken)paramObject;
    super.onPostExecute(localAccessToken);
    if (localAccessToken == null)
    {
      // Null is the background result both when the client returns no token and whenever that call
      // yields null.
      SmsSyncManager.handleLoginFailed(this.callback.owner);
    }
    else if (localAccessToken.rejected)
    {
      SmsSyncManager.handleTokenRejected(this.callback.owner);
    }
    else
    {
      this.callback.owner.store.setAccountAccessToken(localAccessToken.accessToken);
      this.callback.owner.store.setAccountRefreshToken(localAccessToken.refreshToken);
      // The account name comes from SapiManager's account data under username, not from the token.
      this.callback.owner.store.setAccountName(SapiManager.getInstance().getAccountData("username"));
      // The login time is wall-clock milliseconds since the epoch.
      this.callback.owner.store.setLoginTime(System.currentTimeMillis());
      this.callback.owner.store.setBaiduRomAlreadyLogout(false);
      if (this.callback.owner.handler != null)
        this.callback.owner.handler.sendEmptyMessage(15037);
    }
  }
}
