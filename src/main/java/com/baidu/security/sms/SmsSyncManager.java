/*
 * Starts an account check and holds the state that the check's callback and task share: the
 * context, an optional handler for status messages and an AppPrefs store. verifyAccount opens
 * login with an SmsCheckCallback, which runs an SmsCheckTask. The task either saves new tokens or
 * calls one of the two static helpers here, each of which wipes the stored tokens, account name,
 * account id and last backup time before posting 15038 or 15040. The fields are package-visible so
 * the callback and task can reach them.
 */
package com.baidu.security.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.baidu.sapi2.SapiManager;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.activity.ActivityContextHolder;

public final class SmsSyncManager
{
  public static boolean enabled = false;
  private ActivityContextHolder cache;
  Context context;
  /**
   * May be null; every send in this package checks for that first.
   */
  Handler handler;
  AppPrefs store;

  public SmsSyncManager(Context paramContext, Handler paramHandler)
  {
    this.context = paramContext;
    this.handler = paramHandler;
    // The store and the holder are both built from the context passed in here.
    this.store = new AppPrefs(paramContext);
    this.cache = new ActivityContextHolder(paramContext);
  }

  // Clears the stored account and reports that no token was obtained
  static void handleLoginFailed(SmsSyncManager paramSmsSyncManager)
  {
    paramSmsSyncManager.store.setAccountRefreshToken("");
    paramSmsSyncManager.store.setAccountAccessToken("");
    paramSmsSyncManager.store.setAccountName("");
    paramSmsSyncManager.store.setBaiduAccountId("");
    // The backup time is reset along with the account, so the next account does not inherit the
    // previous account's backup time.
    paramSmsSyncManager.store.setLastBackupTime(0L);
    if (paramSmsSyncManager.handler != null)
      paramSmsSyncManager.handler.sendEmptyMessage(15038);
  }

  // Clears the stored account and reports that the token was rejected
  static void handleTokenRejected(SmsSyncManager paramSmsSyncManager)
  {
    paramSmsSyncManager.store.setAccountRefreshToken("");
    paramSmsSyncManager.store.setAccountAccessToken("");
    paramSmsSyncManager.store.setAccountName("");
    paramSmsSyncManager.store.setBaiduAccountId("");
    paramSmsSyncManager.store.setLastBackupTime(0L);
    if (paramSmsSyncManager.handler != null)
      paramSmsSyncManager.handler.sendEmptyMessage(15040);
  }

  public final void verifyAccount(Activity paramActivity)
  {
    // The callback keeps this manager so the task can reach its context, handler and store; the
    // activity is handed to SapiManager to run the login.
    SapiManager.getInstance().startLogin(new SmsCheckCallback(this), paramActivity);
  }
}
