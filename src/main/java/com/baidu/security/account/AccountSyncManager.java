/*
 * Runs an account login and turns the token it returns into stored account credentials, reporting
 * each outcome to an optional Handler as a numeric message. checkSocialBinding starts the login,
 * and its callback hands the token to a background task that exchanges it. Back on the main
 * thread, the task's result either saves the tokens and user name or clears all stored credentials
 * through one of two clear methods.
 */
package com.baidu.security.account;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.StringCallback;
import com.baidu.security.account.session.SessionState;
import com.baidu.security.cloud.AccessTokenEngine;
import com.baidu.security.prefs.AppPrefs;

public class AccountSyncManager {

	public static boolean syncing = false;

	private Context context;
	private Handler handler;
	private AppPrefs prefs;
	private SessionState sessionState;

	public AccountSyncManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.prefs = new AppPrefs(context);
		this.sessionState = new SessionState(context);
	}

	/**
	 * 登录后用返回的令牌换取访问令牌，并保存账号信息
	 * @param activity
	 */
	public void checkSocialBinding(Activity activity) {
		SapiAccountManager.getInstance().login(new StringCallback() {
			@Override
			public void onResult(String token) {
				// An empty or null token ends the flow before any exchange, and only message 15039
				// is sent.
				if (TextUtils.isEmpty(token)) {
					if (handler != null) {
						handler.sendEmptyMessage(15039);
					}
					return;
				}

				if (handler != null) {
					handler.sendEmptyMessage(46003);
				}

				// The exchange runs off the main thread, and onPostExecute then writes preferences
				// and messages the handler on the main thread.
				new AsyncTask<String, Void, AccessTokenEngine.AccessToken>() {

					@Override
					protected AccessTokenEngine.AccessToken doInBackground(String... params) {
						AccessTokenEngine engine = new AccessTokenEngine(context);
						return engine.requestAccessTokenByRom(params[0]);
					}

					@Override
					protected void onPostExecute(AccessTokenEngine.AccessToken result) {
						super.onPostExecute(result);
						if (result == null) {
							clearCredentialsOnError();
						} else if (result.fallback) {
							clearCredentialsOnExpire();
						} else {
							prefs.setAccountAccessToken(result.accessToken);
							prefs.setAccountRefreshToken(result.refreshToken);

							String userName = SapiAccountManager.getInstance().lookup("username");
							prefs.setAccountName(userName);
							prefs.setLoginTime(System.currentTimeMillis());
							
							// The logged-out flag is cleared only after the new tokens and user
							// name are stored.
							prefs.setBaiduRomAlreadyLogout(false);
							
							if (handler != null) {
								handler.sendEmptyMessage(15037);
							}
						}
					}
				}.execute(token);
			}
		}, activity);

	}

	private void clearCredentialsOnError() {
		prefs.setAccountRefreshToken("");
		prefs.setAccountAccessToken("");
		prefs.setAccountName("");
		prefs.setBaiduAccountId("");
		prefs.setLastBackupTime(0L);

		if (handler != null) {
			handler.sendEmptyMessage(15038);
		}
	}

	private void clearCredentialsOnExpire() {
		prefs.setAccountRefreshToken("");
		prefs.setAccountAccessToken("");
		prefs.setAccountName("");
		prefs.setBaiduAccountId("");
		prefs.setLastBackupTime(0L);

		if (handler != null) {
			handler.sendEmptyMessage(15040);
		}
	}
}
