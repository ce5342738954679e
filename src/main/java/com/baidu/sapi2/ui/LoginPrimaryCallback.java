/*
 * Posts message 1 to the login handler, carrying withPreAuth as 1 or 0 in arg1 and the result code
 * in arg2. It posts only while this instance is still activity.normalCallback, so stale results
 * are dropped.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class LoginPrimaryCallback implements SapiCallback {

	final LoginActivity activity;

	private int withFlag = 0;

	public LoginPrimaryCallback(LoginActivity activity,
			boolean withPreAuth) {
		this.activity = activity;
		this.withFlag = withPreAuth ? 1 : 0;
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.normalCallback) {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					1, withFlag, rescode, data));
		}
	}

}
