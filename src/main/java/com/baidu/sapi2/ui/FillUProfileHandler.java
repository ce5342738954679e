/*
 * Finishes the profile activity when a message arrives. If msg.obj holds an ActionResult, its
 * result code and message are first copied into a RESULT_OK intent as the extras sapi_resultcode
 * and sapi_resultmsg. The activity is held through a WeakReference, so a message that arrives
 * after the activity has been collected does nothing.
 */
package com.baidu.sapi2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.web.result.ActionResult;

import java.lang.ref.WeakReference;

final class FillUProfileHandler extends Handler {

	private WeakReference activityRef;

	public FillUProfileHandler(FillUProfileAcivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ActionResult logger = (ActionResult) msg.obj;
		FillUProfileAcivity activity = activityRef != null ? (FillUProfileAcivity) activityRef.get() : null;
		if (activity == null) {
			return;
		}
		// With a null result no intent is set, so the activity still finishes but without these
		// extras.
		if (logger != null && activityRef != null) {
			Intent i = new Intent();
			i.putExtra("sapi_resultcode", logger.getResultCode());
			i.putExtra("sapi_resultmsg", logger.getResultMsg());
			activity.setResult(Activity.RESULT_OK, i);
		}
		activity.finish();
	}
}
