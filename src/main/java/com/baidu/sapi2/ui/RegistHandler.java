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

		// Message 1 is registration, 2 verify code, 3 check. The result code is in arg2, and other
		// values are ignored.
		case 1:
			RegistActivity.onRegistResult(activity, msg.arg2, msg.obj);
			break;
		case 2:
			RegistActivity.onVerifyCodeResult(activity, msg.arg2, msg.obj);
			break;
		case 3:
			RegistActivity.onCheckResult(activity, msg.arg2, msg.obj);
			break;
		default:
			break;

		}
	}

}
