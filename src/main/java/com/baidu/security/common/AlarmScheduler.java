/*
 * Arms one-shot and repeating AlarmManager alarms that either send broadcasts by action string or
 * start BaiduService with an action. Every alarm is keyed by a PendingIntent built from its action
 * with request code 0, so calling the same method again replaces the alarm it set before, and
 * cancelBroadcast can remove a broadcast alarm by action alone. Methods taking fromStored either
 * reuse a trigger time kept in AppPrefs or compute a new one from now and save it first, so alarms
 * can be re-armed later without moving their deadlines. Scan and statistics alarms are computed on
 * the local calendar. The repeating adjust alarms take their first trigger from the last
 * successful adjustment time.
 */
package com.baidu.security.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Alarm manager utilities.
 */
public final class AlarmScheduler {

    /**
     * Logs the day of month and time of day of a millisecond timestamp, converted in the default
     * time zone by android.text.format.Time.
     */
    private static void logNextTrigger(long nextTime) {
        Time time = new Time();
        time.set(nextTime);
        Logger.debug("next trigger time: monthDay = " + time.monthDay + " hour = "
                + time.hour + " minute = " + time.minute + " second = " + time.second);
    }

    /**
     * Schedule the local library update.
     * 
     * @param context
     *            the caller's context.
     * @param fromStored
     *            {@code true} to use the stored time, {@code false} to set a
     *            new alarm three hours from now.
     */
    public static void scheduleLocalLibraryUpdate(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
    	 // FLAG_UPDATE_CURRENT with request code 0 makes repeated calls reuse one PendingIntent
    	 // for this action, so AlarmManager.set replaces the earlier alarm instead of adding a
    	 // second one.
    	 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                 new Intent("com.trustgo.action.UPDATE_LOCAL_LIBRARY"),
                 PendingIntent.FLAG_UPDATE_CURRENT);
         long timeToUpdate;
         AlarmManager alarmMgr = (AlarmManager) context
                 .getSystemService(Context.ALARM_SERVICE);
         
         // With fromStored the saved time is used unchanged; if the getter returns 0 because
         // nothing was saved, the trigger lies in the past and AlarmManager delivers it right
         // away.
         if (fromStored) {
             timeToUpdate = prefs.getNextUpdateDbTime();
         } else {
             // 10800000 ms is 3 hours; the time is saved before arming so a later fromStored call
             // targets the same moment.
             timeToUpdate = System.currentTimeMillis() + 10800000L;
             prefs.setNextUpdateDbTime(timeToUpdate);
         }
         try {
             // RTC does not wake a sleeping device; the broadcast is delivered when the device
             // next wakes. A thrown exception is printed and leaves no alarm armed.
             alarmMgr.set(AlarmManager.RTC, timeToUpdate, pendingIntent);
         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    /**
     * Schedule timing scan.
     * 
     * @param context
     *            the caller's context.
     */
    public static void scheduleTimingScan(Context context) {
        // Computes the next scan moment from the stored frequency, day and time, then arms a
        // one-shot broadcast. The hour comes from the saved scan timestamp in local time, and
        // minute, second and millisecond are set to zero.
        AppPrefs prefs = new AppPrefs(context);
        int frequency = prefs.getScanFrequency();
        long scanTimeLong = prefs.getScanTime();
        String scanTimeHour;
        String scanTimeMinute;
        // A stored value of 0 means no time was chosen, so a random hour from 0 to 23 is used for
        // this call.
        if (scanTimeLong != 0) {
            Date scanTime = new Date(scanTimeLong);
            scanTimeHour = String.valueOf(scanTime.getHours());
            scanTimeMinute = String.valueOf(scanTime.getMinutes());
        } else {
            Random rand = new Random();
            scanTimeHour = String.valueOf(rand.nextInt(24));
            scanTimeMinute = String.valueOf(rand.nextInt(60));
        }
        long timeToScan = 0;
        // frequency 0 is weekly, anything else is monthly
        if (frequency != 0) {
            int scanDay = prefs.getScanMonthDay();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            // The stored day is clamped to the current month's length: a stored 31 in a 30-day
            // month gives day 30.
            int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, scanDay <= maxDay ? scanDay : maxDay);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(scanTimeHour));
            c.set(Calendar.MINUTE, Integer.parseInt("0"));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // If that moment has already passed this month, move one month on; Calendar.add clamps
            // the day to the new month, so January 31 becomes February 28 or 29.
            if (System.currentTimeMillis() > c.getTime().getTime()) {
                c.add(Calendar.MONTH, 1);
            }
            timeToScan = c.getTime().getTime();
        } else {
            int scanDay = prefs.getScanWeekDay();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(scanTimeHour));
            c.set(Calendar.MINUTE, Integer.parseInt("0"));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // Maps stored weekday 0..6 to Calendar.SUNDAY..SATURDAY (1..7). Setting DAY_OF_WEEK
            // stays within the locale's current week, so the result may lie before now; any other
            // stored value keeps today.
            switch (scanDay) {
            case 0:
                c.set(Calendar.DAY_OF_WEEK, 1);
                break;
            case 1:
                c.set(Calendar.DAY_OF_WEEK, 2);
                break;
            case 2:
                c.set(Calendar.DAY_OF_WEEK, 3);
                break;
            case 3:
                c.set(Calendar.DAY_OF_WEEK, 4);
                break;
            case 4:
                c.set(Calendar.DAY_OF_WEEK, 5);
                break;
            case 5:
                c.set(Calendar.DAY_OF_WEEK, 6);
                break;
            case 6:
                c.set(Calendar.DAY_OF_WEEK, 7);
                break;
            default:
                break;
            }
            // Adding 7 days to a past result always lands ahead of now, because the set day lay in
            // the week containing now. Example: stored 1 (Monday), hour 9, now Wednesday 10:00
            // gives this week's Monday 09:00, which has passed, so next Monday 09:00.
            if (System.currentTimeMillis() > c.getTime().getTime()) {
                c.add(Calendar.DATE, 7);
            }
            timeToScan = c.getTime().getTime();
        }
        
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
    	 Intent intent=new Intent("com.baidu.action.TIMING_SCAN");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // Exceptions from AlarmManager are swallowed here, so a failed call leaves no alarm
            // and reports nothing.
            alarmMgr.set(AlarmManager.RTC, timeToScan, pendingIntent);
        } catch (Exception e) {

        }
    }

	/**
	 * Arms a wake-up alarm that starts BaiduService with the daily version-check action.
	 * fromStored reuses the saved time; otherwise the time is now plus 86400000 ms (24 hours) and
	 * is saved. RTC_WAKEUP wakes the device, and unlike the broadcast alarms this call has no
	 * try/catch.
	 */
	public static void scheduleDailyVersionCheck(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        Intent  intent = new Intent(context, BaiduService.class)
        .setAction("action_day_check_update_new_version");
    
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long day_check = 0;
        if (fromStored) {
        	day_check = prefs.getCheckUpdateNewVersion();
        } else {
        	day_check = System.currentTimeMillis() + 86400000L;
        	prefs.setCheckUpdateNewVersion(day_check);
        }
        alarmMgr.set(AlarmManager.RTC_WAKEUP, day_check, pendingIntent);
    }
	
	/**
	 * Cancels the alarm that sends the given broadcast action.
	 * @param context
	 * @param broadcast
	 */
	 public static void cancelBroadcast(Context context, String broadcast) {
	        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // Only alarms whose PendingIntent came from getBroadcast with request code 0 and an
	        // Intent carrying just this action match, so alarms that start BaiduService through
	        // getService are not touched.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
	                new Intent(broadcast),
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        alarmMgr.cancel(pendingIntent);
	    }
	 
	/**
	 * Schedules the broadcast that moves the behavior counters to a new day's time span.
	 */
	public static void scheduleResetTimeSpan(Context context, long time) {
		// The caller passes an absolute wall-clock time in milliseconds; nothing is persisted
		// here, unlike scheduleBehaviorUpload.
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent("com.baidu.action.upload.reset_time_span"), PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			alarmMgr.set(AlarmManager.RTC, time, pendingIntent);
		} catch (Exception e) {
		}
	}

	/**
     * Schedule the user behavior data upload at the given time.
     * 
     * @param context
     *            the caller's context.
     * @param timeToUpload
     *            time of the upload
     */
    public static void scheduleBehaviorUpload(Context context, long timeToUpload) {
        // The upload time is saved before arming so restoreTrafficAlarm can re-arm the same moment
        // later.
        new AppPrefs(context).setNextDayUploadTime(timeToUpload);
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.action.upload.behavior_user_data"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmMgr.set(AlarmManager.RTC, timeToUpload, pendingIntent);
        } catch (Exception e) {

        }
    }
    /**
     * Schedule phone tag info upload after n hours.
     * 
     * @param context
     *            the caller's context.
     * @param hour
     *            hours of interval time
     */
    public static void scheduleTagUploadAfterHours(Context context, int hour) {
        // hour * 3600000L is evaluated in long, so large hour counts cannot overflow int; for
        // example, hour 6 gives now + 21600000 ms.
        scheduleTagUpload(context, System.currentTimeMillis() + hour * 3600000L);
    }
    /**
     * Schedule phone tag info upload at the given time.
     * @param context
     * @param timeToUpload
     */
    private static void scheduleTagUpload(Context context, long timeToUpload) {
    	// Persists the time that restoreTagUpload reads back, then arms the broadcast.
    	new AppPrefs(context).setNextDayUploadPhoneTagTime(timeToUpload);
    	AlarmManager alarmMgr = (AlarmManager) context
    	            .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.action.upload.phone_tag_infor"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmMgr.set(AlarmManager.RTC, timeToUpload, pendingIntent);
        } catch (Exception e) {
        	
        }
    }
    /**
     * Schedule the weekly user statistics broadcast for the next Sunday
     * midnight.
     * 
     * @param context
     *            the caller's context.
     */
    public static void scheduleWeeklyStatistics(Context context) {
        // Builds 00:00:00.000 of the Sunday in the locale's current week; if that has passed,
        // adding 7 days gives the next Sunday midnight, whichever day the locale starts its week
        // on.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0"));
        c.set(Calendar.MINUTE, Integer.parseInt("0"));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_WEEK, 1);
        if (System.currentTimeMillis() > c.getTime().getTime()) {
            c.add(Calendar.DATE, 7);
        }
        long timeToStatics = c.getTime().getTime();
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.action.statistical_userdir"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            alarmMgr.set(AlarmManager.RTC, timeToStatics, pendingIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Same stored-or-new pattern as scheduleDailyVersionCheck, but with a 604800000 ms (7 day)
     * delay and the location database action.
     */
    public static void scheduleLocDbUpgrade(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        final Intent intent = new Intent(context, BaiduService.class)
                .setAction("action_upgrade_phone_loc_db");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = 0;
        if (fromStored) {
            alarmTime = prefs.getUpgradePhoneLocDbTime();
        } else {
            alarmTime = System.currentTimeMillis()
                    + 604800000L;
            prefs.setUpgradePhoneLocDbTime(alarmTime);
        }
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    /**
     * With fromStored only a nonzero saved time is re-armed, so nothing happens if none was saved;
     * otherwise a new upload is scheduled the stored interval in hours from now.
     */
    public static void restoreTagUpload(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        int interval = prefs.getDayPhoneTagUploadInterval();
        if (fromStored) {
            if (prefs.getNextDayUploadPhoneTagTime() != 0) {
            	scheduleTagUpload(context, prefs.getNextDayUploadPhoneTagTime());
            }
        } else {
        	scheduleTagUploadAfterHours(context, interval);
        }
    }
    /**
     * Counterpart of restoreTagUpload for behavior uploads, using the user upload interval and the
     * saved next-day upload time.
     */
    public static void restoreTrafficAlarm(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        int interval = prefs.getUploadUserInterval();
        if (fromStored) {
            if (prefs.getNextDayUploadTime() != 0) {
                scheduleBehaviorUpload(context, prefs.getNextDayUploadTime());
            }
        } else {
        	scheduleBehaviorUploadAfterHours(context, interval);
        }
    }
    /**
     * Weekly (604800000 ms) wake-up alarm for the signature action; fromStored reuses the saved
     * time.
     */
    public static void scheduleSignatureUpgrade(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        final Intent intent = new Intent(context, BaiduService.class)
                .setAction("action_upgrade_addetector_signature");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = 0;
        if (fromStored) {
            alarmTime = prefs.getUpgradeAddetectorSignatureDbTime();
        } else {
            alarmTime = System.currentTimeMillis()
                    + 604800000L;
            prefs.setUpgradeAddetectorSignatureDbTime(alarmTime);
        }
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }
    /**
     * Ad-block counterpart that uses a 3 hour (10800000 ms) delay when fromStored is false.
     */
    public static void scheduleAdBlockUpgrade(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        final Intent intent = new Intent(context, BaiduService.class)
                .setAction("action_ad_block_upgrade");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = 0;
        if (fromStored) {
            alarmTime = prefs.getAdBlockUpdateTime();
        } else {
            alarmTime = System.currentTimeMillis()
                    + 10800000L;
            prefs.setAdBlockUpdateTime(alarmTime);
        }
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }
    /**
     * Schedule the user behavior data upload after n hours.
     * 
     * @param context
     *            the caller's context.
     * @param hour
     *            hours of interval time
     */
    public static void scheduleBehaviorUploadAfterHours(Context context, int hour) {
    	// Same long arithmetic as scheduleTagUploadAfterHours; scheduleBehaviorUpload saves the
    	// resulting time.
    	scheduleBehaviorUpload(context, System.currentTimeMillis() + hour * 3600000L);
    }

    
    
    /**
     * Arms a wake-up alarm five days (432000000 ms) after the stored detection scan time. Nothing
     * is saved, so the time is recomputed on each call. If the last scan is already more than five
     * days old, the trigger is in the past and fires at once.
     */
    public static void scheduleFiveDayUncheck(Context context) {
        Logger.debug("Sam alarm 166 5 day begin.........");
        
        final AppPrefs prefs = new AppPrefs(context);
        final Intent intent = new Intent(
                context, BaiduService.class)
                .setAction("action_5_days_uncheck_risk");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final long scanTime = prefs.getDetectionScanTime()
                + 432000000L;
        alarmMgr.set(AlarmManager.RTC_WAKEUP, scanTime, pendingIntent);
        Logger.debug("Sam alarm 166 5 day end.........");
    }
    
    /**
     * With fromStored and no saved time (0) this returns without arming, unlike
     * scheduleLocalLibraryUpdate; otherwise a time 24 hours ahead is saved and armed.
     */
    public static void scheduleSmsRecord(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        AlarmManager alarmMgr = (AlarmManager) context
        .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.action.record_sms_info"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        long recordTime;
        if (fromStored) {
            recordTime = prefs.getSmsRecordTime();
            if (recordTime == 0) {
            	return;
            }
        } else {
        	recordTime = System.currentTimeMillis() + 86400000L;
        	prefs.setSmsRecordTime(recordTime);
        }
        try {
            alarmMgr.set(AlarmManager.RTC, recordTime, pendingIntent);
        } catch (Exception e) {
        }
    }
    /**
     * Same as scheduleSmsRecord with its own action and saved time, so the two alarms never
     * replace each other.
     */
    public static void scheduleSmsCheckRecord(Context context, boolean fromStored) {
        AppPrefs prefs = new AppPrefs(context);
        AlarmManager alarmMgr = (AlarmManager) context
        .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.action.record_check_sms_info"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        long recordTime;
        if (fromStored) {
            recordTime = prefs.getSmsRecordCheckTime();
            if (recordTime == 0) {
            	return;
            }
        } else {
        	recordTime = System.currentTimeMillis() + 86400000L;
        	prefs.setSmsRecordCheckTime(recordTime);
        }
        try {
            alarmMgr.set(AlarmManager.RTC, recordTime, pendingIntent);
        } catch (Exception e) {
        }
    }
    /**
     * Reset the repeating traffic adjust alarm from the stored period.
     * 
     * @param context
     *            the caller's context.
     */
    public static void resetTrafficPeriod(Context context) {
        Logger.debug("resetAdjustPeriod");
        AppPrefs prefs = new AppPrefs(context);
        int traffic_adjust_preiod = prefs.getAdjustPeriod();
        
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.app.traffic.adjust.period"),
                0);
        // Flags 0 still matches an existing PendingIntent for this action. Cancelling first means
        // a stored period other than 24, 72 or 168 leaves the alarm off.
        alarmMgr.cancel(pendingIntent);
        // Stored periods are in hours: 24, 72 and 168 map to 1, 3 and 7 multiples of INTERVAL_DAY
        // for both the first trigger and the repeat.
        final long INTERVAL = AlarmManager.INTERVAL_DAY;
		switch (traffic_adjust_preiod) {
	    case 24:
        	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrafficPeriodTime(context, INTERVAL),
        			INTERVAL, pendingIntent);
        	logNextTrigger(nextTrafficPeriodTime(context, INTERVAL));
	        break;
	    case 72:
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrafficPeriodTime(context, INTERVAL * 3),
        			INTERVAL * 3, pendingIntent);
        	logNextTrigger(nextTrafficPeriodTime(context, INTERVAL * 3));
	        break;
	    case 168:
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextTrafficPeriodTime(context, INTERVAL * 7),
        			INTERVAL * 7, pendingIntent);
        	logNextTrigger(nextTrafficPeriodTime(context, INTERVAL * 7));
	        break;
	    default :
	        break;
		}
    }
    /**
     * Reset the repeating bill adjust alarm from the stored period.
     * 
     * @param context
     *            the caller's context.
     */
    public static void resetBillPeriod(Context context) {
        // Same as resetTrafficPeriod, but for the bill adjust action with its own period and last
        // success time.
        Logger.debug("resetBillAdjustPeriod");
        AppPrefs prefs = new AppPrefs(context);
        int traffic_adjust_preiod = prefs.getAdjustPeriodBill();
        
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.baidu.app.traffic.adjust.period.bill"),
                0);
        alarmMgr.cancel(pendingIntent);
        final long INTERVAL = AlarmManager.INTERVAL_DAY;
		switch (traffic_adjust_preiod) {
	    case 24:
        	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextBillPeriodTime(context, INTERVAL),
        			INTERVAL, pendingIntent);
        	logNextTrigger(nextBillPeriodTime(context, INTERVAL));
	        break;
	    case 72:
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextBillPeriodTime(context, INTERVAL * 3),
        			INTERVAL * 3, pendingIntent);
        	logNextTrigger(nextBillPeriodTime(context, INTERVAL * 3));
	        break;
	    case 168:
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nextBillPeriodTime(context, INTERVAL * 7),
        			INTERVAL * 7, pendingIntent);
        	logNextTrigger(nextBillPeriodTime(context, INTERVAL * 7));
	        break;
	    default :
	        break;
		}
    }
    /**
     * Returns next traffic adjust trigger time
     * 
     * @param context
     *            the caller's context.
     * @param period
     *            period in milliseconds.
     * @return next trigger time.
     */
    private static long nextTrafficPeriodTime(Context context, long period) {
        AppPrefs prefs = new AppPrefs(context);
        long lastTime = prefs.getAdjustSuccessTime();
        long currentTime = System.currentTimeMillis();
        // A last success time of 0 is replaced by now, which makes the next test false and yields
        // now + period.
        lastTime = 0 == lastTime ? currentTime : lastTime;
        // A past success time is stepped forward by whole periods until it is no longer before
        // now, which keeps the alarm aligned with the last success. Example: period 1 day, last
        // success 2.5 days ago: three steps give 0.5 day ahead. A success time at or after now
        // gives now + period.
        if (currentTime > lastTime && 0 != lastTime) {
            lastTime += period;
            while (lastTime < currentTime) {
                lastTime += period;
            }
        } else {
            lastTime = currentTime + period;
        }
        return lastTime;
    }
    /**
     * Returns next bill adjust trigger time
     * 
     * @param context
     *            the caller's context.
     * @param period
     *            period in milliseconds.
     * @return next trigger time.
     */
    private static long nextBillPeriodTime(Context context, long period) {
        AppPrefs prefs = new AppPrefs(context);
        // Same calculation as nextTrafficPeriodTime, based on the last bill adjust success time.
        long lastTime = prefs.getBillAdjustSuccessTime();
        long currentTime = System.currentTimeMillis();
        lastTime = 0 == lastTime ? currentTime : lastTime;
        if (currentTime > lastTime && 0 != lastTime) {
            lastTime += period;
            while (lastTime < currentTime) {
                lastTime += period;
            }
        } else {
            lastTime = currentTime + period;
        }
        return lastTime;
    }
}
