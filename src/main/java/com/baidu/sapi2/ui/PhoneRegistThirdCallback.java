/*
 * Posts message 3, with the result code in arg2 and the data in obj, to the registration handler,
 * which routes it to onPhoneRegistResult. It posts only while this instance is still
 * activity.phoneCheckCallback.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class PhoneRegistThirdCallback implements SapiCallback {

	final PhoneRegistActivity activity;

	private PhoneRegistThirdCallback(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	/**
	 * 供所在包内创建回调的构造方法
	 */
	PhoneRegistThirdCallback(PhoneRegistActivity activity, byte flag) {
		this(activity);
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.phoneCheckCallback) {
			activity.handler.sendMessage(activity.handler
					.obtainMessage(3, 0, rescode, data));

		}
	}

}
