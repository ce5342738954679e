/*
 * Posts message 1, with the result code in arg2 and the data in obj, to the registration handler,
 * which routes it to onRegistCheckResult. It posts only while this instance is still
 * activity.registCallback.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class PhoneRegistFirstCallback implements SapiCallback {

	final PhoneRegistActivity activity;

	private PhoneRegistFirstCallback(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	/**
	 * 供所在包内创建回调的构造方法
	 */
	PhoneRegistFirstCallback(PhoneRegistActivity activity, byte flag) {
		this(activity);
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.registCallback) {
			activity.handler.sendMessage(activity.handler
					.obtainMessage(1, 0, rescode, data));
		}
	}

}
