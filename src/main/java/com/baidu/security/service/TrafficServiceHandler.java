/*
 * Dispatches numbered work messages to TrafficService methods, so they run one at a time on the
 * given looper's thread. Unknown codes are ignored.
 */
package com.baidu.security.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TrafficServiceHandler extends Handler {
	final TrafficService service;

	TrafficServiceHandler(TrafficService trafficService, Looper looper) {
		super(looper);
		service = trafficService;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.refreshTrafficData();
			break;
		case 2:
			service.refreshNotification();
			break;
		case 3:
			service.flushRecords();
			break;
		case 4:
			service.recordUsage();
			break;
		case 5:
			service.saveDayTraffic();
			break;
		case 6:
			// Screen off (6) slows the polling interval to 300000 ms, which is five minutes.
			// Screen on (7) restores 30000 ms and also calls interruptRecord.
			service.checkIntervalMs = 300000;
			service.monitor.onScreenOff();
			break;
		case 7:
			service.checkIntervalMs = 30000;
			service.monitor.onScreenOn();
			service.interruptRecord();
			break;
		case 8:
			service.checkDayChange();
			break;
		case 9:
			service.uploadStats();
			break;
		case 10:
			service.pollTraffic();
			break;
		case 11:
			service.checkLimit();
			break;
		case 12:
			// Codes 12 and 13 cast obj to String, so a non-String obj throws ClassCastException.
			service.showSpeed((String) msg.obj);
			break;
		case 13:
			service.showNotification((String) msg.obj, msg.arg1);
			break;
		}
	}
}
