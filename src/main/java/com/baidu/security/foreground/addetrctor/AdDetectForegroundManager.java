/*
 * Wraps the AdBlockManager engine in a single process-wide object for the ad screens. A shield
 * request adds the package name to blockedPackages, which makes isShielded true while the request
 * runs, and BlockAppTask or EngineStatusReceiver removes it again. When the engine reports state
 * -1, the request waits behind a dialog, and its AdInfo may be queued in shieldingApps until
 * EngineStatusReceiver sees a status change. Registered AdListListeners are told whenever a
 * request ends.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdBlockManager;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.view.SwitchDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的封装层.
 * 
 */
public final class AdDetectForegroundManager {
  private static final String TAG = "AdDetectForegroundManager";

  private static AdDetectForegroundManager instance = null;

  Context context;

  List listeners;

  List shieldingApps;

  List blockedPackages;

  AdBlockManager engine;

  private EngineStatusReceiver engineReceiver;

  private SharedPreferences prefs;

  /**
   * Built once per process, with the engine status receiver registered here on the application
   * context.
   */
  private AdDetectForegroundManager(final Application application) {
    this.context = application;
    listeners = new ArrayList();

    engineReceiver = new EngineStatusReceiver(this);

    shieldingApps = new ArrayList();

    blockedPackages = new ArrayList();

    engine = AdBlockManager.getInstance(context);
    engineReceiver.register();

    // Shifting by zero leaves MODE_PRIVATE unchanged.
    prefs = context.getSharedPreferences("ad_detect_fore_manager_pref", Context.MODE_PRIVATE << 0);
  }

  public static AdDetectForegroundManager getInstance(final Application application) {
    if (instance == null) {
      instance = new AdDetectForegroundManager(application);
    }
    return instance;
  }

  final void blockApp(Context c, AdInfo appInfo) {
    new BlockAppTask(this, appInfo, c).execute();
  }

  public final static boolean isRisky(final AdInfo app) {
    return (app.uid > 0 ? true : false);
  }

  public final int getBlockedCount() {
    return engine.getBlockedCount();
  }

  /**
   * 设置插件开启/屏蔽广告的状态.
   */
  public final void setShieldStatus(Context c, AdInfo app, boolean isShield) {
    // The package is added first so isShielded turns true at once and a redraw shows the progress
    // bar. A finished BlockAppTask or a -1 engine report takes it out again.
    blockedPackages.add(app.packageName);

    // 无法获得权限,开启广告检测引擎
    if (PrivacyController.getInstance(context).getEngineState() == -1) {
      Log.d(TAG, "set shield status:" + true + ". but engine is not healthy");

      // With engine state -1 the block is put off to ShieldDismissListener, which reads the state
      // again once the dialog closes.
      SwitchDialog dlg = new SwitchDialog(c, 1);
      dlg.setTitleResource(R.string.shield_dlg_title);
      dlg.setMessageResource(R.string.shield_dlg_content);
      dlg.setLeftButton(R.string.main_start_engine_dlg_button, new ShieldDialogCallback(this));
      dlg.setOnDismissListener(new ShieldDismissListener(this, c, app));
      dlg.show();
    } else {
      blockApp(c, app);
    }
  }

  public final void addListener(final AdListListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public final boolean isShielded(final AdInfo app) {
    return blockedPackages.contains(app.packageName);
  }

  public final List getAdList() {
    return engine.getBlockedApps();
  }

  public final void removeListener(final AdListListener listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  public final boolean isAlreadyShielded(AdInfo app) {
    return engine.isPackageBlocked(app.packageName);
  }

  public final int getDaysSinceScan() {
    long now = System.currentTimeMillis();
    Long lastScanTime = engine.getStartTime();

    if (lastScanTime == null) {
      return 0;
    }

    // Whole days since the engine start time, but at least 1. For example, 36 hours gives 1 and 3
    // days gives 3. Less than a day, or a start time in the future, also gives 1, and only a
    // missing start time gives 0.
    long interval = (now - lastScanTime) / 1000 / 60 / 60 / 24;
    return (int)interval > 0 ? (int)interval : 1;
  }

  public final int getRecordCount(AdInfo app) {
    return engine.getPopupCount(app.packageName);
  }
}
