/*
 * Turns screen off and screen on broadcasts into delayed messages 6 and 7 on the traffic service's
 * work handler. Those messages switch its polling interval.
 */
package com.baidu.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.baidu.security.common.Logger;

final class ScreenStateReceiver extends BroadcastReceiver {
	final TrafficService service;

	ScreenStateReceiver(TrafficService trafficService) {
		service = trafficService;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		if ((paramIntent == null) || (paramIntent.getAction() == null)) {
			return;
		}

		String action = paramIntent.getAction();
		Logger.debug("TrafficReceiver2 action is :" + action);

		// Events that arrive before the work handler exists are dropped.
		if (service.workHandler != null) {
			if (action.equals("android.intent.action.SCREEN_OFF")) {
				// Both pending messages are removed first, so only the latest screen state fires.
				// Toggling the screen within 5 s cancels the earlier change.
				service.workHandler.removeMessages(6);
				service.workHandler.removeMessages(7);
				service.workHandler.sendEmptyMessageDelayed(6, 5000L);
			} else if (action.equals("android.intent.action.SCREEN_ON")) {
				service.workHandler.removeMessages(6);
				service.workHandler.removeMessages(7);
				service.workHandler.sendEmptyMessageDelayed(7, 5000L);
			}
		}
	}
}
