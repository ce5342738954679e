/*
 * Routes connectivity, time, boot, shutdown, daily traffic and package broadcasts to
 * TrafficService as action intents, and drives the periodic traffic adjustment. Every action is
 * ignored until traffic data has been initialized in AppPrefs. The adjustment works alongside the
 * bill adjustment through static flags: if bill adjustment is running, the traffic request is
 * saved as pending in AppPrefs and started when the bill-finish broadcast arrives. adjustTraffic
 * then either runs an SMS info query first or starts the adjust service directly, and announces
 * the start with a broadcast.
 */
package com.baidu.security.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.floatingwindow.FloatingManagerService;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.TrafficService;
import com.baidu.security.traffic.AdjustSmsQueryTask;
import com.baidu.security.traffic.TrafficUtils;

/**
 * @Description:  对流量进行广播接收,流量提醒和网络监控
 */
public class TrafficReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        String action = intent.getAction();
        if (action != null){
            Logger.debug("Traffic Receiver received an action:" + action);
            // Stays -1 when the intent carries no network info, and that value passes the SUPL
            // check below.
            int type = -1;
            
            AppPrefs appPref = new AppPrefs(context);
            boolean trafficDataInitiated = appPref.isTrafficDataInitiated();
            
            if (trafficDataInitiated){
	            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
	                NetworkInfo netInfo = (NetworkInfo) intent
	                        .getParcelableExtra("networkInfo");
	                if (netInfo != null){
	                    type = netInfo.getType();
	                }
	                // Only TYPE_MOBILE_SUPL connections are ignored; any other type is forwarded,
	                // including the unknown -1.
	                if (type != ConnectivityManager.TYPE_MOBILE_SUPL){
	                    Intent intentConnectionChange = new Intent(context,
	                            TrafficService.class);
	                    intentConnectionChange
	                            .setAction("traffic_action_connection_change");
	                    context.startService(intentConnectionChange);
						// The floating memory window is started only when it is enabled, boot
						// start is on and the app has not exited; the boot and self-replace
						// branches repeat this check.
						if (appPref.isDisplayMemoryFloating()
								&& appPref.isBootCompleted() && !appPref.isExistApp()) {
							Intent intentMemory = new Intent(context,
									FloatingManagerService.class);
							context.startService(intentMemory);
						}
	                }
	            } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
	                Intent intentTimeChange = new Intent(context,
	                        TrafficService.class);
	                intentTimeChange
	                        .setAction("traffic_action_time_change");
	                context.startService(intentTimeChange);
	            } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
	                Intent intentStartUp = new Intent(context,
	                        TrafficService.class);
	                intentStartUp.setAction("traffic_action_start_up");
	                context.startService(intentStartUp);
	                // Resets the traffic period alarm after each boot, once the startup request
	                // has been queued.
	                AlarmScheduler.resetTrafficPeriod(context);
					if (appPref.isDisplayMemoryFloating()
							&& appPref.isBootCompleted() && !appPref.isExistApp()) {
						Intent intentMemory = new Intent(context,
								FloatingManagerService.class);
						context.startService(intentMemory);
					}
	            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
	            	// Same cancel and exit flag rule as the shutdown handling in BootReceiver,
	            	// applied before the shutdown request is sent.
	            	if (!appPref.isExistApp()) {
	                    if (!appPref.isBootCompleted()) {
	                        appPref.setCancelBootReceiver(true);
	                        appPref.setExit(true);
	                    }
	                } else {
	                    appPref.setCancelBootReceiver(false);
	                }
	                
	                Logger.debug("__traffic__pref.getCancelBootReceiveraShutDown()___"
	                                + appPref.isCancelBootReceiver());
	                Intent intentShutDown = new Intent(context,
	                        TrafficService.class);
	                intentShutDown.setAction("traffic_action_shut_down");
	                context.startService(intentShutDown);
	            } else if (action.equals("com.trustgo.action.DAYTRAFFIC")) {
	                Intent intentTimeUp = new Intent(context,
	                        TrafficService.class);
	                intentTimeUp.setAction("traffic_action_time_up");
	                context.startService(intentTimeUp);
	            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
	                String packageName = intent.getDataString().substring("package:"
	                        .length());
	                // Only a replacement of this app itself is forwarded; other replaced packages
	                // are ignored.
	                if (packageName
	                        .equals(context.getPackageName())) {
	                    Intent intentReplaceSelf = new Intent(context,
	                            TrafficService.class);
	                    intentReplaceSelf
	                            .setAction("traffic_action_replace_self");
	                    context.startService(intentReplaceSelf);
						if (appPref.isDisplayMemoryFloating()
								&& appPref.isBootCompleted() && !appPref.isExistApp()) {
							Intent intentMemory = new Intent(context,
									FloatingManagerService.class);
							context.startService(intentMemory);
						}
	                }
	            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
	                boolean bIsReplacing = intent.getBooleanExtra(
	                        Intent.EXTRA_REPLACING, false);
	                if (!bIsReplacing) {
	                    Uri uri = intent.getData();
	                    String packageName = uri.getSchemeSpecificPart();
	                    Intent intentAppAdded = new Intent(context,
	                            TrafficService.class);
	                    intentAppAdded.setAction("traffic_action_app_added");
	                    intentAppAdded.putExtra("packageName", packageName);
	                    context.startService(intentAppAdded);
	                }
	            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
	                boolean bIsReplacing = intent.getBooleanExtra(
	                        Intent.EXTRA_REPLACING, false);
	                if (!bIsReplacing) {
	                    String dataString = intent.getDataString();
	                    // Strips the package: prefix, e.g. package:com.example.app becomes
	                    // com.example.app; a missing data string throws here.
	                    String packageName = dataString.substring("package:"
	                            .length());
	                    Intent intentAppRemoved = new Intent(context,
	                            TrafficService.class);
	                    intentAppRemoved
	                            .setAction("traffic_action_app_removed");
	                    intentAppRemoved.putExtra("packageName", packageName);
	                    context.startService(intentAppRemoved);
	                }
				} else if ("com.baidu.app.traffic.adjust.period".equals(action)) {
					Logger.debug("ACTION_ADJUST_PERIOD_REACH");
					if (appPref.isExistApp()) {
						Logger.debug("app already exit , return.");
						return;
					}
					// 如果正在校正流量，直接返回
					if (TrafficControlActivity.adjusting) {
						Logger.debug("ProcessingAdjust return");
						return;
					}
					// 话费校正中，需要等待话费校正结束以后再开始流量校正
					if (BillAdjustFlags.adjusting) {
						Logger.debug("bill is adjusting , wait");
						// While the bill adjustment runs, the request is saved as pending with the
						// period flag, and adjusting is set to true so later period alarms return
						// at the check above; the bill-finish branch picks the request up.
						appPref.setTrafficPending(true);
						appPref.setTrafficPendingPeriod(true);
						TrafficControlActivity.adjustStopped = true;
						TrafficControlActivity.adjusting = true;
						// The start broadcast goes out even though the adjustment itself is
						// deferred.
						context.sendBroadcast(new Intent("com.baidu.app.adjust.start"));
						return;
					}
					adjustTraffic(context, true);
				} else if ("com.baidu.app.adjust.finish.bill".equals(action)) {// 收到话费校正结束以后，判断流量校正是否需要开始
					Logger.debug("INTENT_ADJUST_FINISH bill , traffic pending = " + appPref.isTrafficPending());
					if (appPref.isTrafficPending()) {
						// The saved period flag decides which path resumes, and both pending flags
						// are cleared only after adjustTraffic has been called.
						if (appPref.isTrafficPendingPeriod()) {
							adjustTraffic(context, true);
						} else {
							adjustTraffic(context, false);
						}
						appPref.setTrafficPending(false);
						appPref.setTrafficPendingPeriod(false);
					}
				}
        }
        }
    }

	/**
	 * 开始进行流量校正
	 */
	private static void adjustTraffic(final Context c, boolean atPeriod) {

		// A period run also needs isAbleAdjustPeriod to be true, while a non-period run only needs
		// all adjust info to be set.
		AppPrefs pf = new AppPrefs(c);
		// adjustStopped takes the value of atPeriod before any check, so it changes even when no
		// adjustment starts below.
		if (atPeriod) {
			TrafficControlActivity.adjustStopped = true;
		} else {
			TrafficControlActivity.adjustStopped = false;
		}

		Logger.debug("isAdjustParaAlreadySet = " + TrafficUtils.isAllInfoSet(c));

		// If neither condition holds, the method returns having changed only adjustStopped, and
		// adjusting keeps its previous value.
		if ((atPeriod && pf.isAbleAdjustPeriod() && TrafficUtils.isAllInfoSet(c)) || (!atPeriod && TrafficUtils.isAllInfoSet(c))) {
			Logger.debug("ready for traffic adjust");
			if (!CommonUtils.isNetworkConnected(c)) {
				// Offline with SMS info still needing an update, the finish broadcast is sent at
				// once instead of starting anything, and adjusting is not set.
				if (pf.isNeedUpdateSmsInfo()) {
					// 网络未连接且需要更新短信信息，直接结束
					c.sendBroadcast(new Intent("com.baidu.app.adjust.finish"));
					return;
				}
				TrafficUtils.startAdjustService(c);
				TrafficControlActivity.adjusting = true;
				c.sendBroadcast(new Intent("com.baidu.app.adjust.start"));
			} else {
				if (pf.isNeedUpdateSmsInfo()) {
					// Online with SMS info needing an update, AdjustSmsQueryTask runs with one
					// empty argument instead of this method starting the adjust service.
					new AdjustSmsQueryTask(c).execute(new String[]{""});
					TrafficControlActivity.adjusting = true;
					c.sendBroadcast(new Intent("com.baidu.app.adjust.start"));
				} else {
					TrafficUtils.startAdjustService(c);
					TrafficControlActivity.adjusting = true;
					c.sendBroadcast(new Intent("com.baidu.app.adjust.start"));
				}
			}
		}
	}
}
