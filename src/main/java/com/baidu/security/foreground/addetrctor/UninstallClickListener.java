/*
 * Sends a usage record, then opens the system uninstall screen for the row's package using
 * ACTION_DELETE with a package: URI.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.database.BehaviorDatabase;

final class UninstallClickListener implements View.OnClickListener {
  final AdAppAdapter adapter;

  final AdInfo appInfo;

  UninstallClickListener(final AdAppAdapter adapter, final AdInfo appInfo) {
    this.adapter = adapter;
    this.appInfo = appInfo;
  }

  @Override
  public final void onClick(final View v) {
    BehaviorDatabase.getInstance(adapter.context).sendRecordNumber("1016007");
    Uri packageURI = Uri.parse("package:" + appInfo.packageName);
    Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
    // FLAG_ACTIVITY_NEW_TASK starts the uninstall screen in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    adapter.activity.startActivity(intent);
  }
}
