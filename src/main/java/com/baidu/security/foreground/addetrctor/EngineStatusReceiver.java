/*
 * Resumes or drops queued shield requests when the engine status broadcast arrives, and only logs
 * when shieldingApps is empty. Engine state 0 starts a BlockAppTask for each queued app. State -1
 * shows a failure toast, removes the queued packages from blockedPackages, empties the queue and
 * notifies listeners. Any other state leaves the queue as it is.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.Iterator;

/**
 * Blocks the apps waiting for the engine once its status changes.
 * 
 */
final class EngineStatusReceiver extends BroadcastReceiver {

  final AdDetectForegroundManager manager;

  EngineStatusReceiver(final AdDetectForegroundManager manager) {
    this.manager = manager;
  }

  final void register() {
    final IntentFilter filter = new IntentFilter();
    filter.addAction("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED");
    // Registered on the manager's context, which is the Application.
    manager.context.registerReceiver(this, filter);
  }

  @Override
  public final void onReceive(final Context c, final Intent intent) {
    if ("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED".equals(intent.getAction())) {
      if (manager.shieldingApps.size() <= 0) {
        Log.d("AdDetectForegroundManager",
            "onReceive, engine state change, mShieldApp.size = 0, return");
      } else {
        Log.d("AdDetectForegroundManager", "onReceive, engine state change, need block app list");

        int status = PrivacyController.getInstance(c).getEngineState();
        if (status == 0) {
          // The queue is not cleared here. Each BlockAppTask removes its own app in onPostExecute,
          // which runs later on the main thread, after this loop has ended.
          for (Iterator it = manager.shieldingApps.iterator(); it.hasNext();) {
            AdInfo appInfo = (AdInfo)it.next();
            manager.blockApp(manager.context, appInfo);
          }
        } else if (status == -1) {
          // 权限授予失败
          Toast.makeText(manager.context, R.string.shield_ad_failed, Toast.LENGTH_SHORT).show();

          for (Iterator it = manager.shieldingApps.iterator(); it.hasNext();) {
            AdInfo appInfo = (AdInfo)it.next();
            // Removing the package makes isShielded false, so rows leave the progress state on the
            // redraw below.
            if (manager.blockedPackages.contains(appInfo.packageName)) {
              manager.blockedPackages.remove(appInfo.packageName);
            }
          }

          manager.shieldingApps.clear();
          for (Iterator it = manager.listeners.iterator(); it.hasNext();) {
            AdListListener listener = (AdListListener)it.next();
            listener.onAdListChanged();
          }
        }
      }
    }
  }
}
