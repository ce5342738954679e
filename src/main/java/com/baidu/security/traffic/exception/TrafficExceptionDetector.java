/*
 * Scans per-app mobile traffic records from TrafficDatabaseDao and raises five kinds of traffic
 * exception, each an int type: 1 night, 2 locked screen, 3 day, 4 week and 5 two consecutive days.
 * detectTrafficException runs only between startDetecting and stopDetecting. It loads all records,
 * skips excluded apps and runs every check on each remaining record. Each hit goes to
 * TrafficExceptionList, which drops repeats and asks ExceptionTrafficManager to show a dialog. The
 * lock state set by onScreenLocked and onScreenUnlocked gates the type 2 check, and reset and
 * per-uid cleanup clear stored detail on background threads.
 */
package com.baidu.security.traffic.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.format.Time;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.g.TrafficHelper;
import com.baidu.security.g.TrafficRecord;

import java.util.ArrayList;
import java.util.List;

public class TrafficExceptionDetector {

  private Context context;  //上下文
  private TrafficDatabaseDao db;

  private boolean screenLocked = false;
  /**
   * Set only by startDetecting and stopDetecting; while false, detectTrafficException returns at
   * once.
   */
  private boolean detecting = false;
  
  private List<TrafficRecord> trafficInfos;
  /**
   * Static and stamped once per detection run, so every exception from one run carries the same
   * time.
   */
  private static long lastDetectTime;

  // 设置一个Single Instance
  private static TrafficExceptionDetector instance;

  private TrafficExceptionDetector(Context context) {
    this.context = context;
    db = new TrafficDatabaseDao(this.context);
  }

  public static TrafficExceptionDetector getInstance(Context context) {
    if (instance == null) {
      instance = new TrafficExceptionDetector(context);
    }
    return instance;
  }

  public void startDetecting(Context ctx) {
    detecting = true;
  }

  public void stopDetecting() {
    detecting = false;
  }

  public void detectTrafficException(Context context) {
    if (! detecting) {
      DebugLog.debug("detectTrafficException disabled, donothing");
      return;
    }
    
    trafficInfos = new ArrayList<TrafficRecord>();

    DebugLog.debug("detectTrafficException begin");
    
    trafficInfos.clear();
    // Fills the fresh list from the database; an empty result ends the run without touching
    // lastDetectTime.
    loadTrafficInfos(trafficInfos, context);

    if (trafficInfos.size() == 0) {
      DebugLog.debug("TrafficException, none APPs' GPRS info");
      DebugLog.debug("detectTrafficException end");
      return;
    }

    logTrafficInfos();

    lastDetectTime = System.currentTimeMillis();
    for (TrafficRecord info : trafficInfos) {

      // Excluded apps get none of the five checks.
      if (isExcluded(context, info.uid, info.packageName)) {
        continue;
      }
      
      // The checks are independent, so one record can raise several types in one run;
      // TrafficExceptionList keeps one per uid and type.
      checkNightTraffic(context, info);
      checkDayTraffic(context, info);
      check2DayTraffic(context, info);
      checkWeekTraffic(context, info);
      checkLockScreenTraffic(context, info);
    }
    
    DebugLog.debug("detectTrafficException end");
  }

  /** 辨别式屏幕锁定状态的机制*/
  public void onScreenLocked() {
    screenLocked = true;
  }

  /** 辨别式屏幕解锁状态的机制*/
  public void onScreenUnlocked() {
    // Unlocking drops recorded type 2 exceptions so the next locked period can raise them again
    // for the same apps.
    screenLocked = false;
    // 2: 锁屏异常
    TrafficExceptionList.removeByType(2);
  }

  private void checkNightTraffic(Context context, TrafficRecord info) {
    // setToNow uses the device's current time zone, so hour is the local hour from 0 to 23.
    Time time = new Time();
    time.setToNow();
    int hour = time.hour;
    long lastTraffic = info.todayTraffic;

    // Type 1: before 08:00 local time with todayTraffic at least 1 MiB (1,048,576 bytes).
    if (hour < 8 && lastTraffic >= 1L * 1024L * 1024L) {
      recordException(context, new TrafficExceptionInfo(info.packageName,
          info.name, info.uid, 1, lastDetectTime));
    }
  }

  private void checkDayTraffic(Context context, TrafficRecord info) {
    long currTraffic = info.todayTraffic;

    // Type 3: todayTraffic at least 10 MiB, at any hour.
    if (currTraffic >= 10L * 1024L * 1024L) {
      recordException(context, new TrafficExceptionInfo(info.packageName,
          info.name, info.uid, 3, lastDetectTime));
    }
  }

  private void check2DayTraffic(Context context, TrafficRecord info) {
    long todayTraffic = info.todayTraffic;
    long preDayTraffic = info.preDayTraffic;

    // Type 5: both todayTraffic and preDayTraffic must reach 3 MiB.
    if (preDayTraffic >= 3L * 1024L * 1024L && todayTraffic >= 3L * 1024L * 1024L) {
      recordException(context, new TrafficExceptionInfo(info.packageName,
          info.name, info.uid, 5, lastDetectTime));
    }
  }

  private void checkWeekTraffic(Context context, TrafficRecord info) {
    long monthTraffic = computeMonthTraffic(info);

    // Type 4 needs 20 MiB (20,971,520 bytes) combined; e.g. todayTraffic of 15 MiB plus weekDetail
    // "3145728_2097152" (3 MiB and 2 MiB) reaches exactly 20 MiB and triggers.
    if (monthTraffic >= 20L * 1024L * 1024L) {
      recordException(context, new TrafficExceptionInfo(info.packageName,
          info.name, info.uid, 4, lastDetectTime));
    }
  }

  private void checkLockScreenTraffic(Context context, TrafficRecord info) {
    long todayTraffic = info.todayTraffic;
    long todayTraffic5MinAgo = info.todayTraffic5MinAgo;
    // Today's traffic minus today's traffic at the refresh five minutes before: the traffic of the
    // last five minutes. Type 2 needs a locked screen and at least 250 KiB (256,000 bytes).
    long last5MinTraffic = todayTraffic - todayTraffic5MinAgo;

    if (screenLocked && (last5MinTraffic >= 250L * 1024L)) {
      recordException(context, new TrafficExceptionInfo(info.packageName,
          info.name, info.uid, 2, lastDetectTime));
    }
  }

  private static void loadTrafficInfos(List<TrafficRecord> trafficInfo, Context context) {
    // Uses a new DAO instance rather than the db field.
    new TrafficDatabaseDao(context).fillTrafficList(trafficInfo);
  }

  private void logTrafficInfos() {
    DebugLog.debug("TrafficException, APPs' GPRS info:");
    DebugLog.debug("APP's name : package name : uid : currTrafic : last5Min Traffic: preDayTraffic: MonthDeatil");
    for (int i = 0; i < trafficInfos.size(); i++) {
      TrafficRecord info = trafficInfos.get(i);
      DebugLog.debug(info.name + " : " + info.packageName + " : "
          + info.uid + " : " + info.todayTraffic + " : "
          + info.todayTraffic5MinAgo + " : " + info.preDayTraffic + ":" + info.weekDetail);
    }
  }

  /**
   * weekDetail holds underscore-separated byte counts, and at most the first six are added to
   * todayTraffic. E.g. todayTraffic 1000 and weekDetail "10_20" give 1030. A null or empty
   * weekDetail gives todayTraffic alone. A non-numeric piece makes Long.parseLong throw
   * NumberFormatException.
   */
  private static long computeMonthTraffic(TrafficRecord info) {
    long monthTraffic = info.todayTraffic;
    String detail = info.weekDetail;
    if (detail != null && !"".equals(detail)) {
      String[] monthStr = detail.split("_");
      int length = monthStr.length > 6 ? 6 : monthStr.length;

      for (int i = 0; i < length; i++)
      {
        monthTraffic += Long.parseLong(monthStr[i]);
      }
    }
    return monthTraffic;
  }

  private static boolean isExcluded(Context ctx, int uid, String packageName) {
     // Evaluated left to right and stops at the first true: a package for which
     // TrafficHelper.isValid returns true, a uid trusted in the database, the exception switch
     // turned off in AppPreferences, or a system app.
     return TrafficHelper.isValid(packageName)
         || ExceptionTrafficManager.getInstance(ctx).isRestricted(uid)
         || !(new AppPreferences(ctx)).isTrafficExceptionSwitch()
             || isSystemApp(ctx, packageName);
  }

  private static boolean isSystemApp(Context ctx, String packageName) {
    PackageInfo info = CommonMethods.getPackageInfo(ctx, packageName);
    // True only for apps in the system image that have not been updated; an updated system app is
    // checked like a user app.
    return (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
  }


  private static void recordException(Context context, TrafficExceptionInfo info) {
    TrafficExceptionList.showException(context, info);
  }

  public void resetExceptions(Context context) {
    // Clears the in-memory exceptions and resets the excepted flags right away; the stored detail
    // traffic is cleared afterwards on a background thread.
    TrafficExceptionList.resetList(context);

    new Thread() {
      public synchronized void run() {
        // The transaction wraps the clear so it is committed as one unit.
        db.getDatabase().beginTransaction();
        db.clearDetailTraffic();
        db.getDatabase().setTransactionSuccessful();
        db.getDatabase().endTransaction();
      }
    }.start();
  }

  public void cleanupUid(int uid) {
    DebugLog.debug("alexlee cleanup app:" + uid);
    new CleanupThread(uid).start();
  }

  public class CleanupThread extends Thread {

    int uid;
    public CleanupThread(int uid) {
      this.uid = uid;
    }

    public synchronized void run() {
      db.getDatabase().beginTransaction();
      db.clearDetailByUid(uid);
      db.getDatabase().setTransactionSuccessful();
      db.getDatabase().endTransaction();

      // Removing the uid's type 1 entry lets a night exception be raised again for it.
      TrafficExceptionList.removeByTypeAndUid(1, uid);
    }
  }

}
