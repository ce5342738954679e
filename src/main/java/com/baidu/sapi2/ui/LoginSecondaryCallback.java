/*
 * Posts message 2 to the login handler, carrying withVcode as 1 or 0 in arg1 and the result code
 * in arg2. It posts only while this instance is still activity.verifycodeCallback, so stale
 * results are dropped.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class LoginSecondaryCallback implements SapiCallback {

	final LoginActivity activity;

	private int withFlag = 0;

	public LoginSecondaryCallback(LoginActivity activity,
			boolean withVcode) {
		this.activity = activity;
		this.withFlag = withVcode ? 1 : 0;
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.verifycodeCallback) {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					2, withFlag, rescode, data));
		}
	}

}
