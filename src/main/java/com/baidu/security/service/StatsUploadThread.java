/*
 * Loads per-app traffic for the current network type on its own thread. It reports each app in the
 * month list as a behavior event.
 */
package com.baidu.security.service;

import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.traffic.AppTrafficInfo;
import java.util.ArrayList;

final class StatsUploadThread extends Thread {
	final TrafficService service;

	StatsUploadThread(TrafficService trafficService) {
		service = trafficService;
	}

	public final void run() {
		ArrayList todayList = new ArrayList();
		ArrayList monthList = new ArrayList();
		// loadAppTraffic fills both lists passed in. Only the month list is reported; the day list
		// is only counted in the log.
		service.database.loadAppTraffic(todayList, monthList, TrafficService.getNetworkType());
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("daylist:").append(todayList.size());
		localStringBuilder.append(",monthlist:").append(monthList.size());
		Logger.debug(localStringBuilder.toString());
		for (int i = 0; i < monthList.size(); i++) {
			String packageName = ((AppTrafficInfo) monthList.get(i)).packageName;
			// sendValue is called once per entry with event code 2006012, so a package listed
			// twice is sent twice.
			BehaviorDatabase.getInstance(service).sendValue("2006012",
					packageName);
		}
	}
}
