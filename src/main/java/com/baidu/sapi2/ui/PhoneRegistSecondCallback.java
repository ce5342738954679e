/*
 * Posts message 2, with the result code in arg2 and the data in obj, to the registration handler,
 * which routes it to onVerifyImageResult. It posts only while this instance is still
 * activity.verifyCodeCallback.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class PhoneRegistSecondCallback implements SapiCallback {

	final PhoneRegistActivity activity;

	private PhoneRegistSecondCallback(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	/**
	 * 供所在包内创建回调的构造方法
	 */
	PhoneRegistSecondCallback(PhoneRegistActivity activity, byte flag) {
		this(activity);
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.verifyCodeCallback) {
			activity.handler.sendMessage(activity.handler
					.obtainMessage(2, 0, rescode, data));
		}
	}

}
