/*
 * Reloads the ad app list through a new LoadAppsTask whenever a package is installed or removed.
 * register and unregister both use the activity's context and must be called in pairs.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class PackageChangeReceiver extends BroadcastReceiver {
  final AdAppActivity activity;

  PackageChangeReceiver(final AdAppActivity activity) {
    this.activity = activity;
  }

  final void register() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package added and removed broadcasts carry a package: URI, so the filter matches them only
    // with this scheme.
    intentFilter.addDataScheme("package");
    this.activity.context.registerReceiver(this, intentFilter);
  }

  final void unregister() {
    this.activity.context.unregisterReceiver(this);
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    // refresh the package list
    new LoadAppsTask(this.activity.adapter).execute();
  }
}
