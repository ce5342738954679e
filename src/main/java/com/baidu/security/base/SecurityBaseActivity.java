/*
 * Base activity that keeps a count of live instances in preferences, incrementing it in onCreate
 * and decrementing it in onDestroy. On creation and on each new intent, it sets close flags in
 * preferences for screens other than the one running a scan or exam.
 */
package com.baidu.security.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.security.billguard.MainActivity;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.activity.ScanActivity;

public class SecurityBaseActivity extends FragmentActivity {
  private AppPrefs appPreferences = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.appPreferences = new AppPrefs(this);
    appPreferences.increaseForegroundActivityCount();
    updateActivityFlags();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    appPreferences.decreaseForegroundActivityCount();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see the new one.
    setIntent(intent);
    updateActivityFlags();
  }

  /**
   * Exam and scan flags are cleared first, so each call recomputes them from the current static
   * running states; the two bill flags are only ever set here.
   */
  private void updateActivityFlags() {
    appPreferences.setCloseExam(false);
    appPreferences.setCloseScan(false);
    if (ScanActivity.isTimingScanOn && !this.getClass().equals(ScanActivity.class)) {
      appPreferences.setCloseScan(true);
    }
    // Charge scan takes precedence: while it runs, the bill scan page state is not checked.
    if (com.baidu.security.billguard.ScanActivity.isChargeScan) {
      if (!this.getClass().equals(com.baidu.security.billguard.ScanActivity.class)) {
        appPreferences.setCloseBillAppScan(true);
      }
    } else if (MainActivity.isScanPageShown) {
      if (!this.getClass().equals(MainActivity.class)) {
        appPreferences.setCloseBillScan(true);
      }
    }
    if ((SecurityMainActivity.medicalRunning || SecurityMainActivity.oneKeyRunning) &&
        !this.getClass().equals(SecurityMainActivity.class)) {
      appPreferences.setCloseExam(true);
    }
  }
}
