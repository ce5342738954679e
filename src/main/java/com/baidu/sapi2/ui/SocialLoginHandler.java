/*
 * Closes the social login activity when a message arrives. An ActionResult in msg.obj with result
 * code 0 sets RESULT_OK first, while a null result or any other code shows child 1 of the view
 * switcher. The activity is held weakly, so messages that arrive after it is collected do nothing.
 */
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.web.result.ActionResult;

import java.lang.ref.WeakReference;

final class SocialLoginHandler extends Handler {

	public SocialLoginHandler(SocialLoginAcitivity activity){
		ref = new WeakReference(activity);
	}

	private WeakReference ref;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ActionResult logger = (ActionResult) msg.obj;
		SocialLoginAcitivity activity = ref != null ? (SocialLoginAcitivity) ref.get() : null;
		if (activity == null) {
			return;
		}
		if (ref != null && logger != null && logger.getResultCode() == 0) {
			activity.setResult(Activity.RESULT_OK);
			//登录成功
			activity.finish();
			return;
		} else {
			//登录错误了
			activity.viewSwitcher.setDisplayedChild(1);
			activity.finish();
		}
	}

}
