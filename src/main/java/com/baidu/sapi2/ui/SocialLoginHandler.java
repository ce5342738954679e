package com.baidu.sapi2.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.web.result.ActionResult;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so queued messages do not keep it alive.
 */
final class SocialLoginHandler extends Handler {

	public SocialLoginHandler(SocialLoginAcitivity activity){
		ref = new WeakReference(activity);
	}

	private WeakReference ref;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ActionResult logger = (ActionResult) msg.obj;
		// Result code 0 finishes with RESULT_OK. Any other code, or no Logger, shows the second
		// view and finishes without a result.
		if (ref != null && logger != null && logger.getResultCode() == 0) {
			((SocialLoginAcitivity)ref.get()).setResult(Activity.RESULT_OK);
			//登录成功
			((SocialLoginAcitivity)ref.get()).finish();
			return;
		} else {
			//登录错误了
			((SocialLoginAcitivity)ref.get()).viewSwitcher.setDisplayedChild(1);
			((SocialLoginAcitivity)ref.get()).finish();
		}
	}

}
