/*
 * Handler for the details screen that reacts to message 302, whose obj is a package name. It
 * updates the scan helper's state and closes the screen with a left-slide transition. Every
 * message also goes to the base handleMessage.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

final class AdDetectorDetailsHandler extends Handler
{
	final AdDetectorDetailsActivtity activity;

	AdDetectorDetailsHandler(AdDetectorDetailsActivtity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// The cast runs before the switch, so obj must be a String or null for every message code.
		String packName = ((String) message.obj);

		switch (message.what)
		{
		case 302:
			Logger.debug("__ad_Details_remove_" + packName);
			Logger.debug("__3333__packName___" + packName);
			// removeApp is skipped when the helper state is 3; after that, any nonzero state is
			// reset to 0.
			if (this.activity.scanHelper.getAdDetectionActivity() != 3)
				this.activity.removeApp(packName);
			if (this.activity.scanHelper.getAdDetectionActivity() != 0)
				activity.scanHelper.resetAdDetectionActivity(0);
			activity.scanHelper.setDeleteAppUpdateAddetector(true);
			this.activity.scanHelper.setDeletePackname(packName);
			this.activity.finish();
			// Set right after finish so the exit uses the left-slide animations.
			activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
			break;
		}

		super.handleMessage(message);
	}
}
