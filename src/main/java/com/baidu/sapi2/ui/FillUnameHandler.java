/*
 * Passes message 1's result code (arg2) and data (obj) to FillUnameActivity.onFillUnameResult on
 * the handler's thread; any other what value is ignored.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

final class FillUnameHandler extends Handler {

	final FillUnameActivity activity;

	FillUnameHandler(FillUnameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			FillUnameActivity.onFillUnameResult(activity, msg.arg2, msg.obj);
			break;
		default:
			break;
		}
	}

}
