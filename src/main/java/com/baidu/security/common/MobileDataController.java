/*
 * Builds, posts and cancels the app's status-bar notifications: status text, backup progress,
 * virus alert, traffic, harass calls, fraud messages, and traffic or bill adjustment failures.
 * Every show method except showVirusNotify first reads AppPrefs and returns without posting when
 * isExistApp is true or the user agreement is not approved. Each method then picks a small icon by
 * OS version, fills a RemoteViews layout, attaches a PendingIntent to an activity or service, sets
 * flags, and posts under a fixed numeric id. Ids are shared, so a later post under the same id
 * replaces the earlier notification, and cancelNotification and cancelAllNotifications remove
 * notifications by those same ids. startAdjust and startAdjustAsync hand the traffic notification
 * refresh to a TrafficNotificationThread.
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
import com.baidu.security.billguard.billadjust.BillAutoAdjustFailActivity;
import com.baidu.security.billguard.billadjust.BillUploadAdjustFailMessageActivity;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.foreground.harassintercept.HarassInterceptActivity;
import com.baidu.security.foreground.traffic.TrafficAutoAdjustFailActivity;
import com.baidu.security.foreground.traffic.TrafficUploadAdjustFailMessageActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.activity.NotificationRemindActivity;
import com.baidu.security.service.BaiduService;
import com.baidu.security.service.TrafficService;

/**
 * Static-only helper whose notification ids are inline literals: 10001 backup, 10003 status, 10004
 * simple, 10005 harass call, 10006 traffic and every adjust-failure notice, 10007 fraud message,
 * 10010 virus; 10002 appears here only in the cancel paths.
 */
public final class MobileDataController {

    /**
     * Public and mutable, so any class can read or change it; it starts at 0.
     */
    public static int syncEnabled = 0;
    /**
     * Evaluated once when the class loads; true on API level 11 and above.
     */
    static boolean isHoneycombOrLater = (Build.VERSION.SDK_INT >= 11);

    /**
     * start the traffic notification update without toggling the auto notification state;
     * 
     * @param context
     */
    public static void startAdjust(Context context) {
        // Passes false, so the auto-notification preference is left as it is; the prefs guard in
        // startAdjustAsync still applies.
        startAdjustAsync(context, false);
    }

    /**
     * cancel a notification in status bar;
     * 
     * @param context
     * @param id notification id;
     */
    public static void cancelNotification(Context context, int id) {
        // 10001 is the id showBackupStatusNotify posts under; for it this method only logs before
        // cancelling.
        if (id == 10001) {
            Logger.debug("***************************cancelNotificaiton");
        }
        // Cancelling 10002 also records in prefs that the auto-stay notification was cancelled,
        // before the manager removes it.
        if (id == 10002) {
            AppPrefs appPrefs = new AppPrefs(context);
            appPrefs.setAutoStayNotificationCancel(true);
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void showStatusNotify(Context context, String statusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        // Gate shared by most show methods: nothing is posted if isExistApp is true or the
        // agreement has not been approved.
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        int icon = 0;
        // The 32 variant of the icon is used when CommonUtils reports an OS above version 4, the
        // plain one otherwise.
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_32;
        } else {
            icon = R.drawable.app_logo_small;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, statusText, System.currentTimeMillis());

        // Wraps an empty Intent with request code 0 and no flags, so the tap target names no
        // component.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, statusText);
        // Assigning replaces the whole flags field; as an ongoing event it cannot be swiped away
        // and stays until id 10003 is cancelled.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Reposting under 10003 replaces the previous status text instead of adding a second
        // notification.
        notificationManager.notify(10003, notification);
    }
    
    public static void showBackupStatusNotify(Context context, String statusText, String detailedStatusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        Logger.debug("*****************************************showBackupStatusNotify");
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_32;
        } else {
            icon = R.drawable.app_logo_small;
        }
        Logger.debug("statusText:" + statusText + ",detailedStatusText:" + detailedStatusText);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.backup_notification);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, statusText, System.currentTimeMillis());

        // Both texts present: two-row layout, title plus detail. Otherwise one row shows whichever
        // is non-empty, statusText first. Example: ("Backing up", "3/10") gives two rows; ("",
        // "3/10") gives one row reading "3/10"; with both empty the one-row layout is shown with
        // its text left unset.
        if(!TextUtils.isEmpty(statusText) && !TextUtils.isEmpty(detailedStatusText)){
            contentView.setViewVisibility(R.id.two_row_tip_layout, View.VISIBLE);
            contentView.setViewVisibility(R.id.one_row_tip_layout, View.GONE);
            contentView.setTextViewText(R.id.tv_notify_tip_title, statusText);
            contentView.setTextViewText(R.id.tv_notify_tip_content, detailedStatusText);
        }
        else{
            contentView.setViewVisibility(R.id.two_row_tip_layout, View.GONE);
            contentView.setViewVisibility(R.id.one_row_tip_layout, View.VISIBLE);
            if(!TextUtils.isEmpty(statusText)){
                contentView.setTextViewText(R.id.tv_notify_tip, statusText);
            }else if(!TextUtils.isEmpty(detailedStatusText)){
                contentView.setTextViewText(R.id.tv_notify_tip, detailedStatusText);
            }
        }
        
        Intent i = new Intent();
        i.setClass(context, BackupMainActivity.class);
        // Request code 1001 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // refreshes its extras rather than creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // Auto-cancel, so tapping opens the backup screen and dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(10001, notification);
    }

    /**
     * Same build as showStatusNotify but under id 10004, so both ongoing notifications can be
     * visible together.
     */
    public static void showSimpleNotify(Context context, String statusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_32;
        } else {
            icon = R.drawable.app_logo_small;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, statusText, System.currentTimeMillis());

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, statusText);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(10004, notification);
    }
    
    /**
     * Has no prefs guard, so it posts even when the agreement is not approved.
     */
    public static void showVirusNotify(Context context) {
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_virus_32;
        } else {
            icon = R.drawable.app_logo_small_virus;
        }
        Intent intent = new Intent();
        intent.setClass(context, NotificationRemindActivity.class);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notificaiton_virus_remind);
        
        Notification notification = new Notification(icon, context.getString(R.string.notify_virus_title), System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        // The body comes from CloudScanEngine.getNotice(); the ticker shows the fixed virus title
        // string.
        notification.contentView.setTextViewText(R.id.virus_remind, CloudScanEngine.getNotice());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(10010, notification);
    }

    public static void showTrafficNotify(Context context, String statusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // android 4.0
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_32;
        } else {
            icon = R.drawable.app_logo_small;
        }

        Notification notification = new Notification(icon, statusText, System.currentTimeMillis());
        Intent i = new Intent();
        // A tap delivers this Intent to TrafficService through startService rather than opening an
        // activity.
        i.setClass(context, TrafficService.class);
        i.setAction("traffic_action_notification_clicked");
        PendingIntent contentIntent = PendingIntent.getService(context, 0, i, 0);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, statusText);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Sent when the user clears the notification. Both PendingIntents use request code 0 and
        // the same service, but their actions differ, so Android treats them as distinct and they
        // do not merge.
        Intent notiClearIntent = new Intent();
        notiClearIntent.setClass(context, TrafficService.class);
        notiClearIntent.setAction("traffic_action_notification_cleared");
        PendingIntent deleteIntent = PendingIntent.getService(context, 0, notiClearIntent, 0);
        notification.deleteIntent = deleteIntent;

        // 10006 is also used by the four adjust-failure methods, so any of them replaces this
        // notification and this replaces them.
        notificationManager.notify(10006, notification);
    }

    public static void showHarassPhoneNotify(Context context, String statusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        // Null or empty text means nothing is posted.
        if(TextUtils.isEmpty(statusText)) return;
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_phone_32;
        } else {
            icon = R.drawable.app_logo_small_phone;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, statusText, System.currentTimeMillis());
        
        Intent i = new Intent();
        // Extra the activity can read to know it was opened from this notification, with value 2.
        i.putExtra("from_notification", 2);
        i.setClass(context, HarassInterceptActivity.class);
        
        // Clearing the notification sends this action to BaiduService.
        Intent clearIntent = new Intent(context, BaiduService.class);
        clearIntent.setAction("action.delete.harss.phone.notification");
        PendingIntent deletePendingIntent = PendingIntent.getService(context, 0, clearIntent, 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1002, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.deleteIntent = deletePendingIntent;
        // statusText is inserted as the format argument of the string resource, not shown raw.
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.notify_hint_yisheng, statusText));
        notification.flags= Notification.FLAG_AUTO_CANCEL;
        // Auto-cancel, posted under 10005, replacing the previous harass notification.
        notificationManager.notify(10005, notification);
    }
    
    public static void showDefraudMsgNotify(Context context, String statusText) {
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        // statusText only gates posting here; the ticker and body both come from the same string
        // resource.
        if(TextUtils.isEmpty(statusText)) return;
        int icon = 0;
        if (CommonUtils.isOsVersionAbove4()) {
            icon = R.drawable.app_logo_small_phone_32;
        } else {
            icon = R.drawable.app_logo_small_phone;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, context.getString(R.string.intecept_defraud_msg), System.currentTimeMillis());
        
        Intent i = new Intent();
        i.setClass(context, HarassInterceptActivity.class);
        
        Intent clearIntent = new Intent(context, BaiduService.class);
        clearIntent.setAction("action.delete.defaud.msg.notification");
        PendingIntent deletePendingIntent = PendingIntent.getService(context, 0, clearIntent, 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1002, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.deleteIntent = deletePendingIntent;
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.intecept_defraud_msg));
        notification.flags= Notification.FLAG_AUTO_CANCEL;
        // Posted under 10007, separate from the harass notification at 10005.
        notificationManager.notify(10007, notification);
    }

    /**
     * Unlike cancelNotification, cancelling 10002 here leaves the auto-stay cancel preference
     * untouched.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10001);
        notificationManager.cancel(10002);
        notificationManager.cancel(10003);
        notificationManager.cancel(10004);
        notificationManager.cancel(10005);
        notificationManager.cancel(10006);
        notificationManager.cancel(10010);
    }

    /**
     * start a thread that updates the traffic notification.
     * 
     * @param context
     */
    public static void startAdjustAsync(Context context, boolean isGoodPerson) {
        // The same agreement gate as the show methods: no thread starts when it fails.
        AppPrefs appPrefs = new AppPrefs(context);
        if (appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement())
            return;
        // When true, the cancel flag is set to the negation of isShowAutoNotification; for
        // example, if that returns true the flag becomes true. This write happens before the
        // thread starts, so the thread sees the updated preference.
        if (isGoodPerson) {
            // change the value of auto notification status
            appPrefs.setAutoStayNotificationCancel(!appPrefs.isShowAutoNotification());
        }
        // A new thread is started on every call and no reference is kept, so repeated calls can
        // run concurrently.
        TrafficNotificationThread mTrafficTask = new TrafficNotificationThread(context,
                isGoodPerson);
        mTrafficTask.start();
    }
    
    /**
     * Posts under 10006, replacing any traffic or other adjustment notice; the failure title is
     * both the ticker and the app-name text.
     */
    public static void showTrafficAutoFailNotify(Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        if(appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement()){
            return;
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, TrafficAutoAdjustFailActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = 0;
        if(CommonUtils.isOsVersionAbove4()){ // android 4.0
            icon = R.drawable.app_logo_small;
        }else{
            icon = R.drawable.app_logo_small;
        }
        Notification notification = new Notification(icon, context.getString(R.string.traffic_noti_auto_period_failed_title), System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.traffic_noti_auto_period_failed_content));
        notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_noti_auto_period_failed_title));
        notificationManager.notify(10006, notification);
    }
    
    /**
     * banlance, limit and isAutoAsync travel as the NUMBER, CONTENT and PERIOD extras to the
     * failure activity; FLAG_UPDATE_CURRENT refreshes them on a repost with the same request code
     * 0.
     */
    public static void showTrafficAdjustFailNotify(Context context, String banlance, String limit, boolean isAutoAsync) {
        AppPrefs appPrefs = new AppPrefs(context);
        if(appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement()){
            return;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, TrafficUploadAdjustFailMessageActivity.class);
        intent.putExtra("NUMBER", banlance);
        intent.putExtra("CONTENT", limit);
        intent.putExtra("PERIOD", isAutoAsync);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = 0;
        if(CommonUtils.isOsVersionAbove4()){ // android 4.0
            icon = R.drawable.app_logo_small;
        }else{
            icon = R.drawable.app_logo_small;
        }
        // isAutoAsync picks the title: true gives the auto-period failure title, false the
        // manual-adjust failure title; the body text below is the same either way.
        Notification notification = new Notification(icon, isAutoAsync ? context.getString(R.string.traffic_noti_auto_period_failed_title) : context.getString(R.string.traffic_adjust_fail_dialog_title), System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.traffic_noti_auto_failed_content));
        if(isAutoAsync){
            notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_noti_auto_period_failed_title));
        }else{
            notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.traffic_adjust_fail_dialog_title));
        }
        // Shares id 10006, so the latest traffic or bill notice is the only one shown.
        notificationManager.notify(10006, notification);
    }
    /**
     * show bill notification
     * @param context
     */
    public static void showBillAutoFailNotify(Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        if(appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement()){
            return;
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, BillAutoAdjustFailActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = 0;
        if(CommonUtils.isOsVersionAbove4()){ // android 4.0
            icon = R.drawable.app_logo_small;
        }else{
            icon = R.drawable.app_logo_small;
        }
        Notification notification = new Notification(icon, context.getString(R.string.bill_noti_auto_period_failed_title), System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentView
                .setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.bill_noti_auto_period_failed_content));
        notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_noti_auto_period_failed_title));
        notificationManager.notify(10006, notification);
    }
    
    /**
     * Mirrors showTrafficAdjustFailNotify with bill strings and activity, but uses the 32 icon on
     * OS versions above 4.
     */
    public static void showBillUploadFailNotify(Context context, String banlance, String limit, boolean isAutoAsync){
        AppPrefs appPrefs = new AppPrefs(context);
        if(appPrefs.isExistApp() || !appPrefs.isUserApproveAgreement()){
            return;
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, BillUploadAdjustFailMessageActivity.class);
        intent.putExtra("NUMBER", banlance);
        intent.putExtra("CONTENT", limit);
        intent.putExtra("PERIOD", isAutoAsync);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = 0;
        if(CommonUtils.isOsVersionAbove4()){ // android 4.0
            icon = R.drawable.app_logo_small_32;
        }else{
            icon = R.drawable.app_logo_small;
        }
        // True isAutoAsync selects the auto-period bill title, false the bill adjust-failure
        // title, both for the ticker and the app-name text.
        Notification notification = new Notification(icon, isAutoAsync ? context.getString(R.string.bill_noti_auto_period_failed_title) : context.getString(R.string.bill_adjust_fail_dialog_title), System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentView.setTextViewText(R.id.trustgo_notify_text, context.getString(R.string.bill_noti_auto_failed_content));
        if(isAutoAsync){
            notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_noti_auto_period_failed_title));
        }else{
            notification.contentView.setTextViewText(R.id.trustgo_notify_app_name, context.getString(R.string.bill_adjust_fail_dialog_title));
        }
        // Posted under 10006, replacing any traffic or bill notice currently shown there.
        notificationManager.notify(10006, notification);
    }
}
