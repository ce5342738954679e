/*
 * Starts bill checks from broadcasts. The periodic alarm action runs adjustBill unless the app has
 * exited or a bill check is already running. While a traffic check is running it records a pending
 * periodic request instead, which the traffic finish broadcast later replays and clears. Boot
 * re-arms the bill alarm. adjustBill either fetches SMS settings online through BillAdjustTask or
 * starts the SMS service directly.
 */
package com.baidu.security.billguard.billadjust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

public class BillReceiver extends BroadcastReceiver {

	/**
	 * Records in BillAdjustFlags whether this is a periodic run. It proceeds only if carrier info
	 * is set and, for periodic runs, automatic adjustment is enabled.
	 */
	private static void adjustBill(Context context, boolean adjustPeriod) {
		AppPrefs settings = new AppPrefs(context);
		if (adjustPeriod) {
			BillAdjustFlags.adjustPeriod = true;
		} else {
			BillAdjustFlags.adjustPeriod = false;
		}

		if ((adjustPeriod && settings.isAbleAdjustPeriodBill() &&
				TrafficUtils.isCarrierInfoSet(context))
				|| (!adjustPeriod && TrafficUtils.isCarrierInfoSet(context))) {
			Logger.debug("ready for bill adjust");
			// 没有联网校正不成功，直接开始发短信
			if (!CommonUtils.isNetworkConnected(context)) {
				if (settings.isBillNeedUpdateSmsInfo()) {
					Intent l_oIntent = new Intent("com.baidu.app.adjust.finish.bill");
					context.sendBroadcast(l_oIntent);
				} else {
					TrafficUtils.startBillAdjustService(context);
					BillAdjustFlags.adjusting = true;
					Intent l_oIntent = new Intent("com.baidu.app.adjust.start.bill");
					context.sendBroadcast(l_oIntent);
				}
			} else {
				// 先联网获取一下信息
				if (settings.isBillNeedUpdateSmsInfo()) {
					new BillAdjustTask(context).execute("");
					BillAdjustFlags.adjusting = true;
					Intent l_oIntent = new Intent("com.baidu.app.adjust.start.bill");
					context.sendBroadcast(l_oIntent);
				} else {
					TrafficUtils.startBillAdjustService(context);
					BillAdjustFlags.adjusting = true;
					Intent l_oIntent = new Intent("com.baidu.app.adjust.start.bill");
					context.sendBroadcast(l_oIntent);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action != null) {
			Logger.debug("Bill Receiver received an action:" + action);
			final AppPrefs settings = new AppPrefs(context);
			if (action.equals("com.baidu.app.traffic.adjust.period.bill")) {
				Logger.debug("ACTION_ADJUST_PERIOD_REACH");
				if (settings.isExistApp()) {
					Logger.debug("app already exit , return.");
				} else if (BillAdjustFlags.adjusting) {
					Logger.debug("ProcessingAdjust return");
				} else if (TrafficControlActivity.adjusting) {
					// Deferred request: the pending flags are consumed when the traffic finish
					// action arrives, and adjusting is set now so another alarm is ignored in the
					// meantime.
					Logger.debug("traffic is adjusting , wait");
					settings.setBillPending(true);
					settings.setBillPendingPeriod(true);
					BillAdjustFlags.adjustPeriod = true;
					BillAdjustFlags.adjusting = true;
					Intent l_oIntent = new Intent("com.baidu.app.adjust.start.bill");
					context.sendBroadcast(l_oIntent);
				} else {
					adjustBill(context, true);
				}
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// 开机后重新设置账单对校闹钟
				AlarmScheduler.resetBillPeriod(context);
			} else if (action.equals("com.baidu.app.adjust.finish")) {
				Logger.debug("INTENT_ADJUST_FINISH traffic , bill pending = " + settings.isBillPending());
				// The pending flags are cleared after adjustBill runs, so each deferred request is
				// replayed only once.
				if (settings.isBillPending()) {
					if (settings.isBillPendingPeriod()) {
						adjustBill(context, true);
					} else {
						adjustBill(context, false);
					}
					settings.setBillPending(false);
					settings.setBillPendingPeriod(false);
				}
			}
		}
	}
}
