/*
 * Builds and posts the app's ongoing status notification on a worker thread, but only when the
 * auto notification preference is on. After loading scan state it picks a small icon by priority
 * and sorts the month's mobile data use against the stored limit into one of five states. It then
 * fills a custom RemoteViews layout with the matching progress bar, traffic text, optional
 * intercept counts and a title chosen by priority. The notification is posted under id 10002, so
 * each run replaces the previous one, and tapping it opens Distributor.
 */
package com.baidu.security.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.security.R;
import com.baidu.security.base.Distributor;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.traffic.TrafficUtils;

final class TrafficNotificationThread extends Thread{
    
    final Context context;
    /**
     * Matters only when the bill adjust failure flag is set; in that case false suppresses the
     * ticker text.
     */
    final boolean showTicker;
    
    TrafficNotificationThread(Context context, boolean showTicker) {
        this.context = context;
        this.showTicker = showTicker;
    }
    
    @Override
    public final void run(){
        // Scan data is loaded before the risk count below is taken.
        final ScanManager scanManager = ScanManager.getInstance(context);
        scanManager.load();
        final AppPrefs prefs = new AppPrefs(context);
        if (prefs.isShowAutoNotification()) {
            Logger.debug("____notifi_____getRiskAppCount()__________" + prefs.getHasRiskAppCount());
            final int riskAppCount = ScanManager.getInstance(context).countRisksNeedingAttention(
                    ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
            int icon;

            // Icon priority: found risks once first detection is done, then unread intercepted
            // calls or SMS while interception and its notification are enabled, then the plain
            // logo. Each has a separate drawable picked by CommonUtils.isOsVersionAbove4.
            if (riskAppCount > 0 && !prefs.isFirstUseDetection()) {
                icon = CommonUtils.isOsVersionAbove4() ? R.drawable.app_logo_small_virus_32
                        : R.drawable.app_logo_small_virus;

            } else if (prefs.isHarassInterceptEnable()
                    && prefs.isShowNotiAfterHarassIntercepted()
                    && (prefs.getUnreadPhoneIntecepedCount() > 0
                    || prefs.getUnreadSmsIntecepedCount() > 0
                    )) {
                icon = CommonUtils.isOsVersionAbove4() ? R.drawable.app_logo_small_phone_32
                        : R.drawable.app_logo_small_phone;
            } else {
                icon = CommonUtils.isOsVersionAbove4() ? R.drawable.app_logo_small_32
                        : R.drawable.app_logo_small;
            }
            String trafficState = "";
            long progress = 0;
            // A limit of 0 means none is set. Example, limit 1000 and used 950: 50 remain, 5000 <=
            // 10000, so yellow with progress 95. With 500 used, 500 remain, 50000 >= 10000, so
            // plenty with progress 50.
            long monthlyTrafficLimit = prefs.getMonthTrafficLimit();
            long monthlyTrafficUsed = TrafficUtils.getTrafficUsed(context);
            // A negative remainder means the limit was passed; exceedTraffic then holds the
            // overage, while in the yellow and plenty states it holds the amount left.
            long remainTraffic = monthlyTrafficLimit - monthlyTrafficUsed;
            long exceedTraffic = 0;
            if (monthlyTrafficLimit == 0) {
                trafficState = "not_set";
            } else if (remainTraffic < 0) {
                trafficState = "exceed_traffic";
                exceedTraffic = -remainTraffic;
            } else if (remainTraffic == 0) {
                trafficState = "traffic_rest";
            } else if (remainTraffic * 100 <= monthlyTrafficLimit * 10) {
                // 10% or less of the limit left
                trafficState = "traffic_yellow";
                // Multiplying by 100 before dividing keeps the integer percentage of the limit
                // used; the limit is nonzero here because 0 was handled first.
                progress = monthlyTrafficUsed * 100 / monthlyTrafficLimit;
                exceedTraffic = remainTraffic;
            } else if (remainTraffic * 100 >= monthlyTrafficLimit * 10) {
                trafficState = "traffic_plenty";
                progress = monthlyTrafficUsed * 100 / monthlyTrafficLimit;
                exceedTraffic = remainTraffic;
            } else {
                trafficState = "not_set";
            }

            RemoteViews updateView;
            // Both branches use the same layout and differ only in whether the right-hand panel
            // with intercept counts is visible.
            if (prefs.isHarassInterceptEnable()
                    && prefs.isShowNotiAfterHarassIntercepted()) {
                updateView = new RemoteViews(context
                        .getPackageName(), R.layout.notification_auto);
                updateView.setViewVisibility(R.id.notifi_rignt_layout, View.VISIBLE);
                
                // Counts above 99 are shown as 99 to fit the panel.
                int phoneIntercept = prefs.getUnreadPhoneIntecepedCount() > 99 ? 99
                        : prefs.getUnreadPhoneIntecepedCount();
                int smsIntercept = prefs.getUnreadSmsIntecepedCount() > 99 ? 99
                        : prefs.getUnreadSmsIntecepedCount();
                        
                updateView.setTextViewText(R.id.tv_sms_count, "" + smsIntercept);
                updateView.setTextViewText(R.id.tv_phone_count, "" + phoneIntercept);
            } else {
                updateView = new RemoteViews(context
                        .getPackageName(), R.layout.notification_auto);
                updateView.setViewVisibility(R.id.notifi_rignt_layout, View.INVISIBLE);
            }
            
            // Each state shows exactly one of the normal, yellow or red bar layouts, or none of
            // them plus the hint text when no limit is set; trafficState is reused to hold the
            // text shown.
            if (trafficState.equals("not_set")) {
                trafficState = context.getString(R.string.notifi_set_month);
                updateView.setProgressBar(R.id.traffic_progress,
                        100,
                        (int)progress, false);
                updateView.setTextViewText(R.id.not_set_traffic, trafficState);
                updateView.setViewVisibility(R.id.not_set_traffic, View.VISIBLE);
                updateView.setViewVisibility(R.id.traffic_text, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
            } else if (trafficState.equals("exceed_traffic")) {
                trafficState = context.getString(R.string.notifi_month_exceed, CommonUtils
                        .formatTrafficShort(context, Math.abs(exceedTraffic)));
                // The red bar is pinned full at 100 for both the exceeded and exactly-used-up
                // states.
                updateView.setProgressBar(R.id.traffic_progress_red,
                        100,
                        100, false);
                updateView.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_red_layout, View.VISIBLE);
                updateView.setTextViewText(R.id.traffic_text, trafficState);
                updateView.setViewVisibility(R.id.not_set_traffic, View.GONE);
                updateView.setViewVisibility(R.id.traffic_text, View.VISIBLE);
            } else if (trafficState.equals("traffic_plenty")) {
                // The format string receives the used amount first and the remaining amount
                // second.
                trafficState = String.format(context
                        .getString(R.string.notifi_month_remainder_data0),
                        CommonUtils.formatTrafficShort(context, Math.abs(monthlyTrafficUsed)),
                        CommonUtils.formatTrafficShort(context, Math.abs(exceedTraffic)));
                updateView.setProgressBar(R.id.traffic_progress,
                        100, (int) progress,
                        false);
                updateView.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_layout, View.VISIBLE);
                updateView.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
                updateView.setTextViewText(R.id.traffic_text, trafficState);
                updateView.setViewVisibility(R.id.not_set_traffic, View.GONE);
                updateView.setViewVisibility(R.id.traffic_text, View.VISIBLE);
            } else if (trafficState.equals("traffic_yellow")) {
                trafficState = String.format(context
                        .getString(R.string.notifi_month_remainder_data0),
                        CommonUtils.formatTrafficShort(context, Math.abs(monthlyTrafficUsed)),
                        CommonUtils.formatTrafficShort(context, Math.abs(exceedTraffic)));
                updateView.setProgressBar(R.id.traffic_progress_yellow,
                        100,
                        (int) progress, false);
                updateView.setViewVisibility(R.id.traffic_progress_yellow_layout, View.VISIBLE);
                updateView.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_red_layout, View.GONE);
                updateView.setTextViewText(R.id.traffic_text, trafficState);
                updateView.setViewVisibility(R.id.not_set_traffic, View.GONE);
                updateView.setViewVisibility(R.id.traffic_text, View.VISIBLE);
            } else if (trafficState.equals("traffic_rest")) {
                trafficState = context
                        .getString(R.string.notifi_month_remainder_no);
                updateView.setProgressBar(R.id.traffic_progress_red,
                        100,
                        100, false);
                updateView.setViewVisibility(R.id.traffic_progress_yellow_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_layout, View.GONE);
                updateView.setViewVisibility(R.id.traffic_progress_red_layout, View.VISIBLE);
                updateView.setTextViewText(R.id.traffic_text, trafficState);
                updateView.setViewVisibility(R.id.not_set_traffic, View.GONE);
                updateView.setViewVisibility(R.id.traffic_text, View.VISIBLE);
            }
            
            Logger.debug("____traffic____trafficState___" + trafficState + "____progress___" + progress);
            Logger.debug("____notifi__getFirstDetection____mPref.getRiskAppCount()___mPref.get5DayUnCheck()___"
                    + prefs.isFirstUseDetection()
                    + "___" + prefs.getHasRiskAppCount() + "___" + prefs.isFiveDayUncheck());
            // Title priority: first-use status, found risks, five days without a check, then the
            // default title, which both remaining branches set.
            if (prefs.isFirstUseDetection()) {
                updateView.setTextViewText(R.id.tv_auto_title, context
                        .getString(R.string.notify_uncheck_status));
            } else if (riskAppCount > 0) {
                updateView.setTextViewText(R.id.tv_auto_title, context
                        .getString(R.string.notify_find_risk));
            } else if (prefs.isFiveDayUncheck()) {
                updateView.setTextViewText(R.id.tv_auto_title, context
                        .getString(R.string.notify_uncheck_for_5days));
            } else if (prefs.isHarassInterceptEnable()
                    && prefs.isShowNotiAfterHarassIntercepted()) {
                updateView.setTextViewText(R.id.tv_auto_title, context
                        .getString(R.string.notification_title));
            } else {
                updateView.setTextViewText(R.id.tv_auto_title, context
                        .getString(R.string.notification_title));
            }

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String tickerText = "";
            // The ticker is empty only when showTicker is false and the bill adjust failure flag
            // is set; otherwise the start text is shown as the ticker.
            if (!showTicker && prefs.isBillUploadAdjustFailMessage()) {
                tickerText = "";
            } else {
                tickerText = context.getString(R.string.notify_start);
            }
            Notification notification = new Notification(
                    icon, tickerText, System.currentTimeMillis());
            Logger.debug("mPref.getIsScanBackground():"
                    + prefs.isScanBackGround()
                    + ",mPref.getFirstDetection():"
                    + prefs.isFirstUseDetection()
                    + ",mPref.getRiskAppCount():"
                    + prefs.getHasRiskAppCount()
                    + ",mPref.get5DayUnCheck():"
                    + prefs.isFiveDayUncheck()
                    + ",mPref.getUnreadSMSInteceptedCount():"
                    + prefs.getUnreadSmsIntecepedCount()
                    + ",mPref.getUnreadPhoneIntecepedCount():"
                    + prefs.getUnreadPhoneIntecepedCount()

                    + ",mPref.getIsMedical():"
                    + prefs.isMedical()
                    + ",ScanActivity.isActivityVisible:"
                    + ScanActivity.isScanning
                    + ",mAndroidVersionAbove3:"
                    + MobileDataController.isHoneycombOrLater);
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(
                    context, Distributor.class);

            // Request code 1004 with FLAG_UPDATE_CURRENT keeps one PendingIntent for opening
            // Distributor from this notification.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            context, 1004,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView = updateView;
            notification.contentIntent = pendingIntent;
            // FLAG_ONGOING_EVENT places it among ongoing notifications, which the user cannot
            // clear; reusing id 10002 replaces the earlier notification on each run.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.when = System.currentTimeMillis();
            notificationManager.notify(10002, notification);
        }
    }
}
