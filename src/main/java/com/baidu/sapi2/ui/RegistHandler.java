/*
 * Routes messages 1, 2 and 3 to the activity's handleRegistCheckResult, handleVerifyImageResult
 * and handleSmsCodeResult, passing arg2 as the result code and obj as the data; other values are
 * ignored.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

final class RegistHandler extends Handler {

	final RegistActivity activity;

	RegistHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			activity.handleRegistCheckResult(msg.arg2, msg.obj);
			break;
		case 2:
			activity.handleVerifyImageResult(msg.arg2, msg.obj);
			break;
		case 3:
			activity.handleSmsCodeResult(msg.arg2, msg.obj);
			break;
		default:
			break;

		}
	}

}
