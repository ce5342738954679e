/*
 * Forwards a SAPI result to the activity's handler as message 1, with the result code in arg2 and
 * the data in obj. It does this only while this instance is still activity.fillUnameCallback, so
 * results from replaced callbacks are dropped.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallback;

final class FillUnameCallback implements SapiCallback {

	final FillUnameActivity activity;

	private FillUnameCallback(FillUnameActivity activity) {
		this.activity = activity;
	}

	/**
	 * 供所在包内创建回调的构造方法
	 */
	FillUnameCallback(FillUnameActivity activity, byte flag) {
		this(activity);
	}

	@Override
	public final void onResult(int rescode, Object data) {
		if (this == activity.fillUnameCallback) {
			activity.handler.sendMessage(activity.handler.obtainMessage(1, 0,
					rescode, data));
		}
	}

}
