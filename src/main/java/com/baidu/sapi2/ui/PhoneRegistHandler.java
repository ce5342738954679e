/*
 * Routes registration results on the handler's thread by what: 1 goes to onRegistCheckResult, 2 to
 * onVerifyImageResult and 3 to onPhoneRegistResult. Each call receives the result code from arg2
 * and the data from obj; arg1 is not read.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

final class PhoneRegistHandler extends Handler {

	final PhoneRegistActivity activity;

	PhoneRegistHandler(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			PhoneRegistActivity.onRegistCheckResult(activity, msg.arg2, msg.obj);
			break;
		case 2:
			PhoneRegistActivity.onVerifyImageResult(activity, msg.arg2, msg.obj);
			break;
		case 3:
			PhoneRegistActivity.onPhoneRegistResult(activity, msg.arg2, msg.obj);
			break;
		default:
			break;

		}
	}

}
