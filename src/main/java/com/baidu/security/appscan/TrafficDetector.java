/*
 * Scans per-app mobile traffic totals and raises traffic exceptions. When detection is enabled,
 * detectTrafficException loads one TrafficItem per app. It skips whitelisted apps, apps for which
 * isCutOff is true, unmodified system apps, and every app while the AppPrefs switch is off. Each
 * remaining app is tested against five independent thresholds, and every hit goes to
 * TrafficExceptionList.addException, which drops repeats. resetAndSync clears the exception list
 * and then resets week details on a background thread.
 */
package com.baidu.security.appscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.format.Time;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficItem;
import com.baidu.security.traffic.TrafficUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrafficDetector {

	/**
	 * Set at the start of each scan that finds items, and stamped on every exception raised in
	 * that scan.
	 */
	private static long lastCheckTime = 0;
	/**
	 * Gates the lock-screen check (type 2); enableException sets it and disableException clears
	 * it.
	 */
	private boolean exceptionEnabled = false;
	private boolean detectionEnabled = false;
	private static TrafficDetector instance;
	private Context context;
	TrafficDao trafficDbHelper;

	private List trafficList;

	private TrafficDetector(Context context) {
		this.context = context;
		trafficDbHelper = new TrafficDao(this.context);
	}

	private void logTrafficInfo() {
		Logger.debug("TrafficException, APPs' GPRS info:");
		Logger.debug("APP's name : package name : uid : currTrafic : last5Min Traffic: preDayTraffic: MonthDeatil");
		TrafficItem item;
		for (int i = 0; i < trafficList.size(); i++) {
			item = (TrafficItem) trafficList.get(i);
			Logger.debug(item.label + " : " + item.packageName
					+ " : " + item.uid + " : " + item.currentTraffic
					+ " : " + item.trafficFiveMinutesAgo + " : "
					+ item.preDayTraffic  + ":"
							+ item.monthDetail);
		}
	}

	/**
	 * The first caller's context is kept; later context arguments are ignored.
	 */
	public static TrafficDetector getInstance(Context context) {
		if (instance == null) {
			instance = new TrafficDetector(context);
		}

		return instance;
	}
	
	public final void enableDetection() {
		detectionEnabled = true;
	}
	
	public final void disableDetection() {
		detectionEnabled = false;
	}
	
	public final void detectTrafficException(Context ct) {
		if (!detectionEnabled) {
			Logger.debug("detectTrafficException disabled, donothing");
			return;
		}
		trafficList = new ArrayList();
		Logger.debug("detectTrafficException begin");
		trafficList.clear();
		new TrafficDao(ct)
				.collectTrafficItems(trafficList);
		// With no items, the scan ends early and lastCheckTime is left unchanged.
		if (trafficList.size() == 0) {
			Logger.debug("TrafficException, none APPs' GPRS info");
			Logger.debug("detectTrafficException end");
			return;
		}
		logTrafficInfo();
		lastCheckTime = System.currentTimeMillis();
		Iterator iterator = trafficList.iterator();
		do {
			if (!iterator.hasNext())
				break;
			TrafficItem item = (TrafficItem) iterator.next();
			int uid = item.uid;
			String pkgName = item.packageName;
			boolean isNotDetect = true;
			
			// All three must hold for the app to be checked: not whitelisted, isCutOff false for
			// its uid, and the AppPrefs switch on; otherwise isNotDetect stays true and the item
			// is skipped.
			if(!TrafficUtils.isInWhitelist(pkgName) && !TrafficExceptionManager.getInstance(ct).isCutOff(uid)
					&& new AppPrefs(ct).isTrafficExceptionSwitch()){
				// System apps without the updated-system-app flag are skipped, while user apps and
				// updated system apps are checked; for example, FLAG_SYSTEM set with
				// FLAG_UPDATED_SYSTEM_APP clear gives isNotDetect true.
				PackageInfo packageinfo = CommonUtils.getPackageInfo2(ct, pkgName);
				// 未更新过的系统应用不检测
				isNotDetect = (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
						&& (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			}

			if (isNotDetect)
				continue;

			long dayDetailTraffic = item.currentTraffic;

			// Bytes used in the last five minutes; for example 921600 now minus 614400 before
			// gives 307200, over the 256000-byte threshold that raises type 2 while
			// exceptionEnabled is set.
			long last5minTraffic = item.currentTraffic - item.trafficFiveMinutesAgo; // 5分钟的流量

			Time time = new Time();
			time.setToNow();
			int curHour = 0;
			// Before 08:00, 1048576 bytes (1 MB) today raises type 1. Every check below is
			// independent, so one item can raise several types in the same scan.
			curHour = time.hour;
			// 前一天夜里12—早八点出现流量
			if (curHour < 8
					&& dayDetailTraffic >= 1024 * 1024)
				TrafficExceptionList
						.addException(
								ct,
								new TrafficExceptionInfo(
										item.packageName,
										item.label,
										item.uid,
										1,
										lastCheckTime));
			
			// 10 MB today raises type 3; the next check raises type 5 only when both yesterday and
			// today reach 3 MB.
			if(dayDetailTraffic >= 10 * 1024 * 1024){
				TrafficExceptionList
						.addException(
								ct,
								new TrafficExceptionInfo(
										item.packageName,
										item.label,
										item.uid,
										3,
										lastCheckTime));
			}
			
			// 前一天与当天流量均超过3M
			if ((item.preDayTraffic >= 3 * 1024 * 1024)
					&& (dayDetailTraffic >= 3 * 1024 * 1024))
				TrafficExceptionList
						.addException(
								ct,
								new TrafficExceptionInfo(
										item.packageName,
										item.label,
										item.uid,
										5,
										lastCheckTime));
			
			// Today plus up to six earlier values; 20 MB or more raises type 4.
			long curWeekTraffic = getTrafficSum(item);
			if (curWeekTraffic >= (20 * 1024 * 1024))
				TrafficExceptionList
						.addException(
								ct,
								new TrafficExceptionInfo(
										item.packageName,
										item.label,
										item.uid,
										4,
										lastCheckTime));
			// 锁屏期间的异常
			if (exceptionEnabled
					&& (last5minTraffic >= 250 * 1024)
					)
				TrafficExceptionList
						.addException(
								ct,
								new TrafficExceptionInfo(
										item.packageName,
										item.label,
										item.uid,
										2,
										lastCheckTime));
		} while (true);
		Logger.debug("detectTrafficException end");

	}

	public final void enableException() {
		exceptionEnabled = true;
	}

	public final void disableException() {
		exceptionEnabled = false;
		// Dropping pending type 2 entries lets them be raised again once lock-screen checks are
		// re-enabled.
		TrafficExceptionList.removeLockScreenExceptions(2);
	}

	/**
	 * Sums currentTraffic and the first six '_'-separated numbers in monthDetail; for example 1000
	 * with "10_20_30" gives 1060. A null or empty detail returns currentTraffic alone.
	 */
	private static long getTrafficSum(TrafficItem item) {
		long weekTraffic = item.currentTraffic;
		String weekDetail = item.monthDetail;
		if (weekDetail == null || "".equals(weekDetail)) {
			return weekTraffic;
		}
		String[] lengthStr = weekDetail.split("_");
		int len = lengthStr.length <= 6 ? lengthStr.length : 6;
		for (int i = 0; i < len; i++) {
			weekTraffic += Long.parseLong(lengthStr[i]);
		}
		return weekTraffic;
	}
	
	/**
	 * Clearing also runs onTrafficReset on the manager; the week-detail reset runs on its own
	 * thread, so it may finish after this returns.
	 */
	public final void resetAndSync(Context context) {		
		TrafficExceptionList.clearAll(context);
		new TrafficResetTask(this).start();
	}
}
