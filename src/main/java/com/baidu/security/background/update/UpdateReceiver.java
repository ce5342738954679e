/*
 * Handles the NEW_UPDATE broadcast from the update library. It reads the version code, name, file
 * size and priority from the intent extras, saves the code and size to AppPreferences, and posts a
 * status-bar notification that opens UpdateShowActivity. Any other action is only logged.
 * showNotification is static and reports the "nf" tag to UpdateManager after posting.
 */
package com.baidu.security.background.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.foreground.update.UpdateShowActivity;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.appupdate.UpdateManager;

/**
 * Response to update request from UpdateManager.
 */
public class UpdateReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug("UpdateReceiver", " ---------- received " + action);
        if ("com.daldato.appupdate.intent.NEW_UPDATE".equals(action)) {
            int updatePri = intent.getIntExtra("update-pri", 0);
            String newVersionName = intent.getStringExtra("new-vn");
            String newVersionSize = intent.getStringExtra("update-file-size");
            // -1 marks a missing extra; in that case the stored version code keeps its earlier
            // value instead of being overwritten.
            int newVersionCode = intent.getIntExtra("new_vc", -1);
            String mupdateDspt = intent.getStringExtra("update-dspt");

            AppPreferences prefs = new AppPreferences(context);
            if (newVersionCode != -1) {
                prefs.setSaveNewVersionCode(newVersionCode);
            }
            // parseFileSize substitutes 2097152 when the size extra is missing, unparsable or
            // zero.
            prefs.setUpdateVersionSize(UpdateHelper.parseFileSize(newVersionSize));

            // use notification to notice user that a new version is found.
            showNotification(context, newVersionName, newVersionSize, updatePri);

            DebugLog.debug("UpdateReceiver", " ---------- received update broadcast --------- : "
                    + updatePri);
        }

    }

    /**
     * Builds the notification with the older constructor plus setLatestEventInfo, using the
     * current time as its timestamp.
     */
    public static void showNotification(Context context, String newVersionName,
            String fileSizeStr, int priority) {
        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // When click, jump to UpdateShowActivity.
        Intent intent = new Intent(context, UpdateShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.baidu.security_ACTION_UPDATE");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it in place
        // on each broadcast instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long when = System.currentTimeMillis();

        // The size text is in megabytes with two decimals; "3145728" becomes "3.00", and a missing
        // size becomes "2.00".
        float fileSize = UpdateHelper.bytesToMegabytes(UpdateHelper.parseFileSize(fileSizeStr));
        String sizeStr = String.format("%.2f", fileSize);

        // title of notification in notication bar
        String notificationTitle = context.getString(R.string.update_notification_title,
                context.getString(R.string.app_name));

        String desc = context.getString(R.string.update_notification_desc,
                CommonMethods.getVersionName(context), newVersionName, sizeStr);
        Notification notification = new Notification(R.drawable.app_logo_small_32,
                notificationTitle, when);
        notification.setLatestEventInfo(context, notificationTitle, desc, contentIntent);
        // Assigning the field replaces any earlier flags; auto-cancel removes the notification
        // once tapped, and the null sound keeps it silent.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.sound = null;
        // A fixed id means a later broadcast replaces the shown notification rather than adding a
        // second one.
        notificationManager.notify(10011, notification);
        UpdateManager.getInstance(context).reportTag("nf");
    }

}
