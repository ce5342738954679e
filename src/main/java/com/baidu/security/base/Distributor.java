/*
 * A routing activity that waits for the scan manager's callback, then picks a screen to open and
 * finishes itself. onCreate loads preferences and queues itself with ScanManager. onTaskDone
 * resets some preference flags, counts risky apps and walks an ordered chain of checks, where the
 * first match picks the target activity. When no screen matches, or an exam is running, it opens
 * the main screen only if this task is not already rooted at another activity.
 */
package com.baidu.security.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.security.billguard.MainActivity;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.harassintercept.HarassInterceptActivity;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.scan.activity.ScanResultDetailActivity;

import java.util.List;

public class Distributor extends Activity implements TaskCallback {
  /**
   * Created in onCreate, so onTaskDone relies on onCreate having run first.
   */
  private AppPrefs appPreferences = null;
  @Override
  public final void onTaskDone() {
    Intent launchIntent;
    int riskAppCount;
    appPreferences.setCloseExam(false);
    Logger.debug("__isScanRunning__getFirstDetection()___getIsMedical()__"
        + ScanActivity.isTimingScanOn + "_____" + appPreferences.isFirstUseDetection()
        + "___" + appPreferences.isMedical());
    if (appPreferences.isReplaceSelfApp()) {
      appPreferences.resetShowPw(false);
      appPreferences.setReplaceSelfApp(false);
    }
    // Used by the two risk branches below: more than one risk opens the scan list with lookup
    // results, and exactly one opens the detail screen.
    riskAppCount = ScanManager.getInstance(this).countRisksNeedingAttention(
        ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
    launchIntent = new Intent();
    Logger.debug("Robin 50 notification enter exam .");
    BehaviorDatabase.getInstance(this).sendRecordNumber("1010003");
    // Order matters: a timed scan, charge scan or bill scan page wins over first-use detection, a
    // running exam, risks, the five-day reminder and harass intercepts. For example, with a timed
    // scan on and 3 risky apps, the scan screen opens without the LookupResult extra.
    if (ScanActivity.isTimingScanOn) {
      launchIntent.setClass(this, ScanActivity.class);
    }  else if (com.baidu.security.billguard.ScanActivity.isChargeScan) {
      launchIntent.setClass(this, com.baidu.security.billguard.ScanActivity.class);
    } else if (MainActivity.isScanPageShown) {
      System.out.println("isScanRunning");
      launchIntent.setClass(this, MainActivity.class);
    } else if (appPreferences.isFirstUseDetection()) {
      launchIntent.putExtra("from_where", 1);
      launchIntent.setClass(this, SecurityMainActivity.class);
    } else if (appPreferences.isMedical() || SecurityMainActivity.medicalRunning) {
      launchMainIfNeeded();
      finish();
      return;
    } else if (riskAppCount > 1) {
      Logger.debug("Robin 46 Distributor risk app > 1");
      launchIntent.setClass(this, ScanActivity.class).putExtra("LookupResult", true);
    } else if (riskAppCount > 0) {
      Logger.debug("Robin 46 Distributor risk app = 1");
      launchIntent.setClass(this, ScanResultDetailActivity.class);
    } else if (appPreferences.isFiveDayUncheck()) {
      Logger.debug("Robin 52 Distributor 5day uncheck");
      launchIntent.putExtra("from_where", 2);
      launchIntent.setClass(this, SecurityMainActivity.class);
    } else if ((appPreferences.getUnreadSmsIntecepedCount() > 0
        || appPreferences.getUnreadPhoneIntecepedCount() > 0)
        && appPreferences.isShowNotiAfterHarassIntercepted()) {
      launchIntent.setClass(this, HarassInterceptActivity.class);
      // from_notification is 1 only when there are unread intercepted calls and no unread SMS; for
      // example, 2 calls and 1 SMS gives 0.
      if (appPreferences.getUnreadPhoneIntecepedCount() > 0
          && (appPreferences.getUnreadSmsIntecepedCount() == 0)) {
        launchIntent.putExtra("from_notification", 1);
      } else {
        launchIntent.putExtra("from_notification", 0);
      }
    } else {
      launchMainIfNeeded();
      finish();
      return;
    }
    startActivity(launchIntent);
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appPreferences = new AppPrefs(this);
    ScanManager.getInstance(this).queueCallback(this);
  }

  /**
   * Starts the main screen unless this task was found and was not started by the Distributor.
   */
  private void launchMainIfNeeded() {
    // Boxed Boolean starting at false; it is unboxed in the test below.
    Boolean needLaunchMain = false;
    boolean isSameTask = false;
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
    try {
      // Scans up to 1000 running tasks for this activity's own task id. A SecurityException or
      // IllegalArgumentException is only printed and leaves both flags false, which then launches
      // the main screen.
      runningTaskInfos = activityManager.getRunningTasks(1000);
      if (runningTaskInfos != null) {
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
          if (taskInfo.id == getTaskId()) {
            isSameTask = true;
            String className = taskInfo.baseActivity.getClassName().toString();
            Logger.debug("Robin bs 763 class name : " + className);
            // A task whose root is the Distributor has no other app screen under it, so the main
            // screen is needed.
            if (className.equals("com.baidu.security.base.Distributor")) {
              needLaunchMain = true;
            }
            break;
          }
        }
      }
    } catch (SecurityException e1) {
      e1.printStackTrace();
    } catch (IllegalArgumentException e2) {
      e2.printStackTrace();
    }
    // Launches when the task was not found or its root is the Distributor; a task rooted at
    // another activity is left as it is.
    if (!isSameTask || needLaunchMain) {
      Intent intent = new Intent(Distributor.this, SecurityMainActivity.class);
      startActivity(intent);
    }
  }
}
