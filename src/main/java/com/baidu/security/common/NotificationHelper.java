/*
 * Builds and posts status-bar notifications through NotificationManager, each kind under a fixed
 * numeric ID, so posting again with the same ID replaces the earlier one and cancelNotification or
 * cancelAllNotifications can remove it. Most show methods first read AppPreferences and return
 * without posting when isExistApp is true or the user agreement is not approved. Each method fills
 * a custom RemoteViews layout, attaches a PendingIntent that opens an activity or starts a service
 * when tapped, and marks the notification either auto-cancelling or ongoing.
 * refreshTrafficNotification does its work on a new thread: it loads scan data, works out the
 * monthly traffic state and posts the ongoing notification under ID 10002. cancelNotification on
 * that ID records the user's cancellation in preferences, and that flag later decides whether the
 * refresh shows a ticker text.
 */
package com.baidu.security.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.security.R;
import com.baidu.security.base.Distributor;
import com.baidu.security.billguard.billadjust.BillAutoAdjustFailActivity;
import com.baidu.security.billguard.billadjust.BillUploadAdjustFailMessageActivity;
import com.baidu.security.cloud.SecurityEngine;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.foreground.harassintercept.HarassInterceptActivity;
import com.baidu.security.foreground.traffic.TrafficAutoAdjustFailActivity;
import com.baidu.security.foreground.traffic.TrafficUploadAdjustFailMessageActivity;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.activity.NotificationRemindActivity;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.service.BaiduService;
import com.baidu.security.service.TrafficService;
import com.baidu.security.g.TrafficHelper;

/**
 * 创建Notification帮助类
 */
public class NotificationHelper {

	/**
	 * True on API level 11 (Honeycomb) or later; within this class it is only written to the debug
	 * log during a traffic refresh.
	 */
	private final static boolean androidVersionAbove3 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static int notificationCount = 0;

	/**
	 * Posts an auto-cancelling backup status notification under ID 10001 that opens
	 * BackupMainActivity when tapped; the layout shows either one or two rows of text, depending
	 * on which arguments are non-empty.
	 */
	public static void showBackupStatus(Context context, String tickerText, String tip) {

		AppPreferences appPreferences = new AppPreferences(context);

		DebugLog.debug("*****************************************showBackupStatusNotify");

		// Posts nothing while isExistApp is true or the agreement has not been approved; the other
		// show methods except showVirusRemindNotify use the same guard.
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}

		int iconResId = R.drawable.app_logo_small;

		// Devices on Android 4.0 or later get the 32 variant of the small icon.
		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_32;
		}
		DebugLog.debug("statusText:" + tickerText + ",detailedStatusText:" + tip);

		RemoteViews remoteViews = null;

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.backup_notification);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
		Intent intent = new Intent();
		intent.setClass(context, BackupMainActivity.class);

		// Two rows only when both texts are present; for example, ticker "Backup done" with an
		// empty tip uses the single row showing "Backup done". If both are empty, the single row
		// is shown and no text is set on it.
		if (TextUtils.isEmpty(tickerText) || TextUtils.isEmpty(tip)) {
			remoteViews.setViewVisibility(R.id.two_row_tip_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.one_row_tip_layout, View.VISIBLE);
			if (!TextUtils.isEmpty(tickerText)) {
				remoteViews.setTextViewText(R.id.tv_notify_tip, tickerText);
			} else if (!TextUtils.isEmpty(tip)) {
				remoteViews.setTextViewText(R.id.tv_notify_tip, tip);
			}
		} else {
			remoteViews.setViewVisibility(R.id.two_row_tip_layout, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.one_row_tip_layout, View.GONE);
			remoteViews.setTextViewText(R.id.tv_notify_tip_title, tickerText);
			remoteViews.setTextViewText(R.id.tv_notify_tip_content, tip);
		}
		// Request code 1001 with FLAG_UPDATE_CURRENT means a matching PendingIntent that already
		// exists is reused and its extras are updated, rather than a second one being created.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// ID 10001 is the one cancelNotification logs for and cancelAllNotifications clears.
		manager.notify(10001, notification);

	}

	/**
	 * Same as a refresh outside the new-month path, so the auto-stay cancel flag is left
	 * unchanged.
	 */
	public static void showTrafficNotification(Context context) {
		refreshTrafficNotification(context, false);
	}

	/**
	 * 刷新常驻通知栏
	 */
	public static void refreshTrafficNotification(final Context context, final boolean newMonthTraffic) {
		// This instance is read on the caller's thread only, for the exit guard and the new-month
		// flag update; the worker thread creates its own instance.
		final AppPreferences mPref = new AppPreferences(context);

		if (mPref.isExistApp() || !mPref.isUserApproveAgreement()) {
			return;
		}

		// On a new month the cancel flag is set to the inverse of the show setting. When the
		// notification is enabled, the flag becomes false, so later refreshes show the ticker text
		// again.
		if (newMonthTraffic) {
			mPref.setAutoStayNotificationCancel(!mPref.isShowAutoNotification());
		}

		// Everything below runs on a new thread, so the scan-data load and the preference reads
		// stay off the calling thread. Each call starts its own thread, and concurrent refreshes
		// are not ordered against each other; the last one to call notify wins.
		new Thread() {
			@Override
			public void run() {

				// Scan data is preloaded before countRisksNeedingAttention reads the number of risky apps
				// below.
				ScanManager.getInstance(context).load();
				// Returns without posting when the auto notification setting is off, which leaves
				// any existing notification in place.
				AppPreferences preferences = new AppPreferences(context);
				if (!preferences.isShowAutoNotification()) {
					return;
				}

				RemoteViews remoteViews = null;
				DebugLog.debug("____notifi_____getRiskAppCount()__________" + preferences.getHasRiskAppCount());
				int state = 0;
				String trafficState = "";
				int progress = 0;
				long month_traffic = preferences.getMonthTrafficLimit();
				// Used traffic comes from TrafficHelper after its adjustment, in the same unit as
				// the monthly limit.
				long used_traffic = TrafficHelper.getAdjustedUsedTraffic(context);
				// This is the amount left: limit minus used. With a limit of 1000 and 50 used, it
				// is 950.
				long remaining_traffic = month_traffic - used_traffic;
				// The count of risky apps comes from the scan data loaded above; it drives both
				// the icon choice and the title.
				int appNumber = ScanManager.getInstance(context).countRisksNeedingAttention(ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
				int resId = R.drawable.app_logo_small;
				// Icon priority: the virus icon when risks exist and the first-use detection flag
				// is false; otherwise the phone icon when intercept notices are enabled and any
				// unread call or SMS was intercepted; otherwise the plain logo. Each choice has a
				// 32 variant for Android 4.0 or later.
				if (appNumber > 0 && !preferences.isFirstUseDetection()) {
					if (CommonMethods.isAndroid40OrLater()) {
						resId = R.drawable.app_logo_small_virus_32;
					} else {
						resId = R.drawable.app_logo_small_virus;
					}
				} else if (preferences.isHarassInterceptEnable() && preferences.isShowNotiAfterHarassIntercepted()) {
					if (preferences.getUnreadPhoneInterceptedCount() > 0 || preferences.getUnreadSmsInterceptedCount() > 0) {
						if (CommonMethods.isAndroid40OrLater()) {
							resId = R.drawable.app_logo_small_phone_32;
						} else {
							resId = R.drawable.app_logo_small_phone;
						}
					} else {
						if (CommonMethods.isAndroid40OrLater()) {
							resId = R.drawable.app_logo_small_32;
						} else {
							resId = R.drawable.app_logo_small;
						}
					}
				} else {
					if (CommonMethods.isAndroid40OrLater()) {
						resId = R.drawable.app_logo_small_32;
					} else {
						resId = R.drawable.app_logo_small;
					}
				}
				// A limit of 0 means no limit has been set, which gives state 3. With limit 1000,
				// remaining 100 gives 100*100 = 10000 <= 10000, so state 1 (yellow bar); remaining
				// 101 is above 10% and gives state 5 (normal bar); remaining 0 gives state 4. In
				// states 1 and 5, used 900 gives progress 90.
				if (month_traffic != 0) {
					// If used is above the limit, the remaining amount is negative. It is turned
					// into the excess so the exceed text shows a positive figure. With limit 1000
					// and used 1200, remaining is -200, which becomes 200 in state 2.
					if (remaining_traffic < 0) {
						state = 2;
						remaining_traffic = used_traffic - month_traffic;
					} else if (remaining_traffic == 0) {
						state = 4;
					} else if (remaining_traffic * 100 <= (month_traffic * 10)) {
						state = 1;
						// Progress is the used share of the limit in whole percent, using integer
						// division.
						progress = (int) ((100 * used_traffic) / month_traffic);
					} else if (remaining_traffic * 100 >= (month_traffic * 10)) {
						state = 5;
						progress = (int) ((100 * used_traffic) / month_traffic);
					} else {
						state = 3;// 您没有设置的
					}
				} else {
					state = 3;
				}
				// Both branches inflate the same layout. With intercept notices on, the right
				// panel shows unread SMS and call counts capped at 99, so 150 is shown as 99.
				// Otherwise the panel is made INVISIBLE, which keeps its space in the layout.
				if (preferences.isHarassInterceptEnable() && preferences.isShowNotiAfterHarassIntercepted()) {
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_auto);
					remoteViews.setViewVisibility(R.id.notifi_rignt_layout, View.VISIBLE);
					int sms_inteceptd = preferences.getUnreadSmsInterceptedCount() > 99 ? 99 : preferences.getUnreadSmsInterceptedCount();
					int phone_intercept = preferences.getUnreadPhoneInterceptedCount() > 99 ? 99 : preferences.getUnreadPhoneInterceptedCount();
					remoteViews.setTextViewText(R.id.tv_sms_count, sms_inteceptd + "");
					remoteViews.setTextViewText(R.id.tv_phone_count, phone_intercept + "");
				} else {
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_auto);
					remoteViews.setViewVisibility(R.id.notifi_rignt_layout, View.INVISIBLE);
				}
				// Each state shows one of the three progress-bar layouts, or none in state 3, and
				// either the traffic text or the not-set text, hiding the others so views left
				// over from an earlier state do not remain visible.
				switch (state) {
					case 1:
						// State 1 formats used and remaining traffic into one string and fills the
						// yellow bar with the used percentage.
						trafficState = String.format(context.getString(R.string.notifi_month_remainder_data0),
								CommonMethods.formatTrafficShort(context, Math.abs(used_traffic)),
								CommonMethods.formatTrafficShort(context, Math.abs(remaining_traffic)));
						remoteViews.setProgressBar(R.id.traffic_progress_yellow, 100, progress, false);
						remoteViews.setViewVisibility(R.id.traffic_progress_yellow_layout, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
						remoteViews.setTextViewText(R.id.traffic_text, trafficState);
						remoteViews.setViewVisibility(R.id.not_set_traffic, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_text, View.VISIBLE);
						break;
					case 2:
						// In state 2, remaining_traffic already holds the excess over the limit,
						// so the text shows how far over the limit usage is; the red bar is drawn
						// full.
						trafficState = context.getString(R.string.notifi_month_exceed, CommonMethods.formatTrafficShort(context, Math.abs(remaining_traffic)));
						remoteViews.setProgressBar(R.id.traffic_progress_red, 100, 100, false);
						remoteViews.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_red_layout, View.VISIBLE);
						remoteViews.setTextViewText(R.id.traffic_text, trafficState);
						remoteViews.setViewVisibility(R.id.not_set_traffic, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_text, View.VISIBLE);
						break;
					case 3:
						// State 3 shows only the prompt to set a monthly limit, with an empty bar.
						trafficState = context.getString(R.string.notifi_set_month);
						remoteViews.setProgressBar(R.id.traffic_progress, 100, 0, false);
						remoteViews.setTextViewText(R.id.not_set_traffic, trafficState);
						remoteViews.setViewVisibility(R.id.not_set_traffic, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.traffic_text, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
						break;
					case 4:
						// State 4 means the limit is used up exactly; it shows the red bar full
						// with the no-remainder text.
						trafficState = context.getString(R.string.notifi_month_remainder_no);
						remoteViews.setProgressBar(R.id.traffic_progress_red, 100, 100, false);
						remoteViews.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_red_layout, View.VISIBLE);
						remoteViews.setTextViewText(R.id.traffic_text, trafficState);
						remoteViews.setViewVisibility(R.id.not_set_traffic, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_text, View.VISIBLE);
						break;
					case 5:
						trafficState = String.format(context.getString(R.string.notifi_month_remainder_data0),
								CommonMethods.formatTrafficShort(context, Math.abs(used_traffic)),
								CommonMethods.formatTrafficShort(context, Math.abs(remaining_traffic)));
						// State 5 uses the same text as state 1 but the normal-colour bar.
						remoteViews.setProgressBar(R.id.traffic_progress, 100, progress, false);
						remoteViews.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_progress_layout, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
						remoteViews.setTextViewText(R.id.traffic_text, trafficState);
						remoteViews.setViewVisibility(R.id.not_set_traffic, View.GONE);
						remoteViews.setViewVisibility(R.id.traffic_text, View.VISIBLE);
						break;
					default:
						break;
				}

				DebugLog.debug("____traffic____trafficState___" + trafficState + "____progress___" + progress);
				DebugLog.debug("____notifi__getFirstDetection____mPref.getRiskAppCount()___mPref.get5DayUnCheck()___"
						+ preferences.isFirstUseDetection() + "___" + preferences.getHasRiskAppCount() + "___"
						+ preferences.isFiveDayUncheck());
				// Title priority: the first-use text first, then the risk-found text when
				// appNumber is positive, then the five-day uncheck text, and otherwise the
				// standard title. Both inner branches set that same standard title.
				if (preferences.isFirstUseDetection()) {
					remoteViews.setTextViewText(R.id.tv_auto_title, context.getString(R.string.notify_uncheck_status));
				} else {
					if (appNumber > 0) {
						remoteViews.setTextViewText(R.id.tv_auto_title, context.getString(R.string.notify_find_risk));
					} else {
						if (preferences.isFiveDayUncheck()) {
							remoteViews.setTextViewText(R.id.tv_auto_title, context.getString(R.string.notify_uncheck_for_5days));
						} else {
							if (preferences.isHarassInterceptEnable() && preferences.isShowNotiAfterHarassIntercepted()) {
								remoteViews.setTextViewText(R.id.tv_auto_title, context.getString(R.string.notification_title));
							} else {
								remoteViews.setTextViewText(R.id.tv_auto_title, context.getString(R.string.notification_title));
							}
						}
					}
				}

				NotificationManager manager = (NotificationManager)
						context.getSystemService(Context.NOTIFICATION_SERVICE);

				// The ticker text stays empty unless this is a new-month refresh or the user has
				// not cancelled the ongoing notification.
				String tip = "";
				if (newMonthTraffic || !preferences.isAutoStayNotificationCancel()) {
					tip = context.getString(R.string.notify_start);
				}

				Notification notification = new Notification(resId, tip, System.currentTimeMillis());
				Intent intent = new Intent();
				PendingIntent pIntent = null;
				DebugLog.debug("mPref.getIsScanBackground():" + preferences.isScanBackGround()
						+ ",mPref.getFirstDetection():" + preferences.isFirstUseDetection()
						+ ",mPref.getRiskAppCount():" + preferences.getHasRiskAppCount()
						+ ",mPref.get5DayUnCheck():" + preferences.isFiveDayUncheck()
						+ ",mPref.getUnreadSMSInteceptedCount():" + preferences.getUnreadSmsInterceptedCount()
						+ ",mPref.getUnreadPhoneInteceptedCount():" + preferences.getUnreadPhoneInterceptedCount()
						+ ",mPref.getIsMedical():" + preferences.isMedical()
						+ ",ScanActivity.isScanning:" + ScanActivity.isScanning
						+ ",mAndroidVersionAbove3:" + androidVersionAbove3);

				// pIntent is still null here, so tapping always opens Distributor through request
				// code 1004.
				if (pIntent == null) {
					intent.setClass(context, Distributor.class);
					pIntent = PendingIntent.getActivity(context, 1004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				notification.contentView = remoteViews;
				notification.contentIntent = pIntent;
				// An ongoing event without auto-cancel stays on screen after taps;
				// cancelNotification with 10002 removes it.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.when = System.currentTimeMillis();
				// Reusing ID 10002 makes each refresh replace the previous traffic notification
				// instead of adding another one.
				manager.notify(10002, notification);
			}
		}.start();
	}

	/**
	 * 取消通知栏上Notification消息
	 *
	 * @param notificationId 通知
	 */
	public static void cancelNotification(Context context, int notificationId) {
		// ID 10001 is only logged. ID 10002 also sets the auto-stay cancel flag, so later
		// refreshes omit the ticker until a new-month refresh resets it.
		if (notificationId == 10001) {
			DebugLog.debug("***************************cancelNotificaiton");
		}
		if (notificationId == 10002) {
			AppPreferences appPreferences = new AppPreferences(context);
			appPreferences.setAutoStayNotificationCancel(true);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}

	/**
	 * Posts an ongoing notification under ID 10003 that shows tickerText as both the ticker and
	 * the layout text. Its content intent wraps an Intent with no component set.
	 */
	public static void showGeneralNotify(Context context, String tickerText) {

		AppPreferences appPreferences = new AppPreferences(context);

		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}

		int iconResId = R.drawable.app_logo_small;

		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_32;
		}

		RemoteViews remoteViews = null;

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
		Intent intent = new Intent();


		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		// contentView is the same RemoteViews object as remoteViews, so setting text after the
		// assignment still reaches the layout.
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, tickerText);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		manager.notify(10003, notification);
	}

	/**
	 * Same as showGeneralNotify but under ID 10004, so both notifications can be shown at once.
	 */
	public static void showSecondaryNotify(Context context, String tickerText) {
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}

		int iconResId = R.drawable.app_logo_small;

		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_32;
		}

		RemoteViews remoteViews = null;

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
		Intent intent = new Intent();


		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, tickerText);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		manager.notify(10004, notification);
	}

	/**
	 * 拦截电话通知栏提示
	 */
	public static void showHarassPhoneNotify(Context context, String number) {
		// Returns early on an empty number as well, so no notification is shown without a caller
		// to name. The number is used as the ticker and formatted into the layout text.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement() || TextUtils.isEmpty(number)) {
			return;
		}

		int iconResId = R.drawable.app_logo_small_phone;

		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_phone_32;
		}

		RemoteViews remoteViews = null;

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconResId, number, System.currentTimeMillis());

		Intent intent = new Intent();

		// Marks the launch as coming from this notification; HarassInterceptActivity receives the
		// value 2 in from_notification.
		intent.putExtra("from_notification", 2);

		intent.setClass(context, HarassInterceptActivity.class);

		// Dismissing the notification starts BaiduService with this action rather than opening an
		// activity.
		Intent deleteIntent = new Intent(context, BaiduService.class);
		deleteIntent.setAction("action.delete.harss.phone.notification");
		PendingIntent pdeleteIntent = PendingIntent.getService(context, 0, deleteIntent, 0);

		// Request code 1002 is also used by showDefraudMsgNotify for the same activity class.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notification.deleteIntent = pdeleteIntent;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.notify_hint_yisheng, number));
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// ID 10005 is also cleared by cancelAllNotifications.
		manager.notify(10005, notification);
	}

	/**
	 * 拦截欺诈短信通知栏提示
	 */
	public static void showDefraudMsgNotify(Context context, String sender) {
		// Posts an auto-cancelling notice under ID 10007 for an intercepted fraud SMS; returns
		// early on an empty sender. The ticker and the layout text are the same fixed string, and
		// the sender itself is not displayed.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement() || TextUtils.isEmpty(sender)) {
			return;
		}

		int iconResId = R.drawable.app_logo_small_phone;

		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_phone_32;
		}

		RemoteViews remoteViews = null;

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(iconResId, context.getString(R.string.intecept_defraud_msg), System.currentTimeMillis());

		Intent intent = new Intent();

		intent.setClass(context, HarassInterceptActivity.class);

		Intent deleteIntent = new Intent(context, BaiduService.class);
		// This delete action differs from the phone notice's, so BaiduService can tell which
		// notification was dismissed.
		deleteIntent.setAction("action.delete.defaud.msg.notification");
		PendingIntent pdeleteIntent = PendingIntent.getService(context, 0, deleteIntent, 0);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notification.deleteIntent = pdeleteIntent;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.intecept_defraud_msg));
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(10007, notification);
	}

	/**
	 * 流量提醒通知栏提示
	 */
	public static void showTrafficAlertNotify(Context context, String tickerText) {

		// Posts an auto-cancelling traffic alert under ID 10006. Tapping it and dismissing it both
		// start TrafficService, with different actions.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int iconResId = R.drawable.app_logo_small;
		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_32;
		}
		Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());

		Intent intent = new Intent();
		intent.setClass(context, TrafficService.class);
		intent.setAction("traffic_action_notification_clicked");
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, 0);

		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, tickerText);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intent3 = new Intent();
		intent3.setClass(context, TrafficService.class);
		intent3.setAction("traffic_action_notification_cleared");
		// Both service PendingIntents use request code 0, but their actions differ, so the system
		// keeps them as two separate intents.
		PendingIntent contentIntent3 = PendingIntent.getService(context, 0, intent3, 0);
		notification.deleteIntent = contentIntent3;

		// ID 10006 is shared with the four adjust-failure methods, so whichever of them posts last
		// replaces the others.
		manager.notify(10006, notification);
	}

	/**
	 * Posts an auto-cancelling traffic calibration failure that opens
	 * TrafficUploadAdjustFailMessageActivity with the sender number, message text and period flag
	 * as extras. The period flag chooses the title used for both the ticker and the app-name
	 * field.
	 */
	public static void showTrafficAdjustFailNotify(Context context, String fromNumber, String message, boolean period) {
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setClass(context, TrafficUploadAdjustFailMessageActivity.class);
		intent.putExtra("NUMBER", fromNumber);
		intent.putExtra("CONTENT", message);
		intent.putExtra("PERIOD", period);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent, so a tap
		// always delivers the latest number and message.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int iconResId = R.drawable.app_logo_small;
		if (CommonMethods.isAndroid40OrLater()) {
		}

		Notification notification = new Notification(iconResId, period ? context.getString(R.string.traffic_noti_auto_period_failed_title)
				: context.getString(R.string.traffic_adjust_fail_dialog_title), System.currentTimeMillis());
		notification.contentIntent = pintent;
		notification.contentView = remoteViews;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.traffic_noti_auto_failed_content));
		if (period) {
			notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_noti_auto_period_failed_title));
		} else {
			notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_adjust_fail_dialog_title));
		}
		manager.notify(10006, notification);
	}

	/**
	 * 话费校准失败
	 */
	public static void showBillAdjustFailNotify(Context context, String fromNumber, String message, boolean period) {
		// Bill counterpart of showTrafficAdjustFailNotify: the same extras and ID 10006, but it
		// opens BillUploadAdjustFailMessageActivity and uses the bill strings.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, BillUploadAdjustFailMessageActivity.class);
		intent.putExtra("NUMBER", fromNumber);
		intent.putExtra("CONTENT", message);
		intent.putExtra("PERIOD", period);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int iconResId = R.drawable.app_logo_small;
		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_32;
		}

		Notification notification = new Notification(iconResId, period ? context.getString(R.string.bill_noti_auto_period_failed_title) : context.getString(R.string.bill_adjust_fail_dialog_title), System.currentTimeMillis());
		notification.contentIntent = pintent;
		notification.contentView = remoteViews;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.bill_noti_auto_failed_content));
		if (period) {
			notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_noti_auto_period_failed_title));
		} else {
			notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_adjust_fail_dialog_title));
		}
		manager.notify(10006, notification);
	}

	/**
	 * 流量校准失败
	 *
	 * @param context
	 */
	public static void showTrafficAutoAdjustFailNotify(Context context) {
		// Posts the automatic traffic calibration failure under ID 10006; tapping it opens
		// TrafficAutoAdjustFailActivity, and the intent carries no extras.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, TrafficAutoAdjustFailActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int iconResId = R.drawable.app_logo_small;
		if (CommonMethods.isAndroid40OrLater()) {
		}

		Notification notification = new Notification(iconResId, context.getString(R.string.traffic_noti_auto_period_failed_title), System.currentTimeMillis());
		notification.contentIntent = pintent;
		notification.contentView = remoteViews;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.traffic_noti_auto_period_failed_content));
		notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_noti_auto_period_failed_title));
		manager.notify(10006, notification);
	}

	/**
	 * 话费校准失败
	 *
	 * @param context
	 */
	public static void showBillAutoAdjustFailNotify(Context context) {
		// Bill counterpart of showTrafficAutoAdjustFailNotify; it opens BillAutoAdjustFailActivity
		// and is posted under ID 10006.
		AppPreferences appPreferences = new AppPreferences(context);
		if (appPreferences.isExistApp() || !appPreferences.isUserApproveAgreement()) {
			return;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, BillAutoAdjustFailActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int iconResId = R.drawable.app_logo_small;
		if (CommonMethods.isAndroid40OrLater()) {
		}

		Notification notification = new Notification(iconResId, context.getString(R.string.bill_noti_auto_period_failed_title), System.currentTimeMillis());
		notification.contentIntent = pintent;
		notification.contentView = remoteViews;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.bill_noti_auto_period_failed_content));
		notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_noti_auto_period_failed_title));
		manager.notify(10006, notification);
	}

	/**
	 * 取消通知栏上的Notification
	 */
	public static void cancelAllNotifications(Context context) {
		// Cancels each listed ID in turn; cancelling an ID that has nothing posted has no effect.
		// It does not touch the auto-stay cancel preference the way cancelNotification does for
		// 10002.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(10001);
		manager.cancel(10002);
		manager.cancel(10003);
		manager.cancel(10004);
		manager.cancel(10005);
		manager.cancel(10006);
		manager.cancel(10010);
	}

	/**
	 * 展示病毒提醒通知
	 *
	 * @param context 上下文
	 */
	public static void showVirusRemindNotify(Context context) {
		// Posts the virus reminder under ID 10010 without the preference guard used elsewhere. The
		// layout text comes from SecurityEngine.getNotice(), and tapping it opens
		// NotificationRemindActivity.
		int iconResId;

		if (CommonMethods.isAndroid40OrLater()) {
			iconResId = R.drawable.app_logo_small_virus_32;
		} else {
			iconResId = R.drawable.app_logo_small_virus;
		}
		Intent intent = new Intent();
		intent.setClass(context, NotificationRemindActivity.class);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notificaiton_virus_remind);
		Notification notification = new Notification(iconResId,
				context.getString(R.string.notify_virus_title),
				System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = contentIntent;
		notification.contentView = remoteViews;
		notification.contentView.setTextViewText(R.id.virus_remind, SecurityEngine.getNotice());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(10010, notification);
	}
}
