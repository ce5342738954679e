/*
 * Routes login results on the handler's thread: what 1 goes to handleLoginResult and what 2 goes
 * to handleVerifycodeResult. In both cases arg1 == 1 becomes the boolean flag, arg2 is the result
 * code and obj is the data.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			LoginActivity.handleLoginResult(activity, msg.arg1 == 1, msg.arg2, msg.obj);
			break;
		case 2:
			LoginActivity.handleVerifycodeResult(activity, msg.arg1 == 1, msg.arg2, msg.obj);
			break;
		default:
			break;

		}
	}

}
