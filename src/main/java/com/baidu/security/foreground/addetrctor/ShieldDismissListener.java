/*
 * Acts when the shield dialog closes, reading the engine state anew. State 0 blocks the app at
 * once. State -1 queues it in shieldingApps and starts PermissionPromptService, so
 * EngineStatusReceiver can finish the block on the next status change. Other states do nothing.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.privacy.PermissionPromptService;
import com.baidu.security.privacy.controler.PrivacyController;

final class ShieldDismissListener implements DialogInterface.OnDismissListener {
  final AdDetectForegroundManager manager;

  final Context context;

  final AdInfo appInfo;

  ShieldDismissListener(final AdDetectForegroundManager manager, final Context context,
      final AdInfo appInfo) {
    this.manager = manager;
    this.context = context;
    this.appInfo = appInfo;
  }

  @Override
  public final void onDismiss(final DialogInterface dialog) {
    int status = PrivacyController.getInstance(manager.context).getEngineState();
    if (status == 0) {
      Log.d("AdDetectForegroundManager",
          "first time to set shield status true, display dlg, now dlg dismiss,"
              + " engine is ok, block app");
      manager.blockApp(context, appInfo);
    } else if (status == -1) {
      Log.d("AdDetectForegroundManager",
          "first time to set shield status true, display dlg,"
              + " now dlg dismiss, no root, start engine service");

      // The contains check keeps an app from being queued twice, so the next status change starts
      // only one BlockAppTask for it.
      if (!manager.shieldingApps.contains(appInfo)) {
        manager.shieldingApps.add(appInfo);
      }

      manager.context.startService(new Intent(manager.context, PermissionPromptService.class));
    }
  }
}
