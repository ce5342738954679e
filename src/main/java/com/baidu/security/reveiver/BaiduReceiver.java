/*
 * Turns alarm-style broadcasts into commands for BaiduService: each recognized action is mapped to
 * a service action string and passed through startService. For the local library update, timing
 * scan and weekly directory statistics actions, the next alarm is scheduled right after the
 * service is started, so the work keeps recurring. The reset-time-span action also reinitializes
 * the time gates in BehaviorDatabase. Unrecognized actions fall through with no effect.
 */
package com.baidu.security.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.service.BaiduService;

public class BaiduReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent baiduIntent) {

        // A null intent or an empty action is dropped here, before any string comparison, so the
        // equals calls below never run on null.
        if (baiduIntent == null || TextUtils.isEmpty(baiduIntent.getAction())) {
            return;
        }
        String action = baiduIntent.getAction();
        Logger.debug("action" + action);
        if (action.equals("com.trustgo.action.DAYTRAFFIC")) {
            Intent intent = new Intent(context, BaiduService.class);
            intent.setAction("action_handle_day_alarm_traffic");
            context.startService(intent);
        } else if (action.equals("com.trustgo.action.UPDATE_LOCAL_LIBRARY")) {
            Intent i = new Intent(context, BaiduService.class);
            i.setAction("update_local_scan_library");
            context.startService(i);
            // Re-arms the next library update alarm on every delivery, so the update repeats only
            // as long as this branch keeps being reached.
            AlarmScheduler.scheduleLocalLibraryUpdate(context, false);
        } else if (action.equals("com.baidu.action.TIMING_SCAN")) {
            Intent idleIntent = new Intent(context, BaiduService.class);
            idleIntent.setAction("action_timing_scan_all_app");
            context.startService(idleIntent);
            AlarmScheduler.scheduleTimingScan(context);
        } else if (action.equals("com.baidu.action.upload.behavior_user_data")) {
            Intent idleIntent = new Intent(context, BaiduService.class);
            idleIntent.setAction("com.baidu.upload_daily_behavior");
            context.startService(idleIntent);
        } else if (action.equals("com.baidu.action.upload.reset_time_span")) {
            Intent idleIntent = new Intent(context, BaiduService.class);
            idleIntent.setAction("com.baidu.update_backup_time_and_count");
            context.startService(idleIntent);
            // startService only queues the request and returns, so the service work may run after
            // this database reset has already happened.
            BehaviorDatabase.getInstance(context).initTimeGates();
        } else if (action.equals("com.baidu.action.upload.phone_tag_infor")) {
            Intent idleIntent = new Intent(context, BaiduService.class);
            idleIntent.setAction("com.baidu.upload_daily_phone_tag");
            context.startService(idleIntent);
        }else if (action.equals("com.baidu.action.statistical_userdir")) {
            Intent i = new Intent(context, BaiduService.class);
            i.setAction("action_statis_user_dir");
            context.startService(i);
            AlarmScheduler.scheduleWeeklyStatistics(context);
        }else if("com.baidu.action.record_sms_info".equals(action)){
        	Intent i = new Intent(context, BaiduService.class);
            i.setAction("com.baidu.record_sms_info");
            context.startService(i);
        }else if("com.baidu.action.record_check_sms_info".equals(action)){
        	Intent i = new Intent(context, BaiduService.class);
            i.setAction("com.baidu.record_sms_check_info");
            context.startService(i);
        }
    }

}
