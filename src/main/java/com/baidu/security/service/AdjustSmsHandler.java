/*
 * Routes messages posted on the given looper back to the SMS-adjust service. Only what == 0 is
 * acted on, which calls its stop-timeout handler.
 */
package com.baidu.security.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AdjustSmsHandler extends Handler {
	final AdjustSmsReceiverService service;

	public AdjustSmsHandler(AdjustSmsReceiverService adjustSmsReceiverService,
			Looper looper) {
		super(looper);
		service = adjustSmsReceiverService;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			service.handleServiceNeedStopTimeout();
			break;
		default:
			break;
		}
	}
}
