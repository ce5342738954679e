/*
 * Watches package installs and removals while the main activity keeps it registered. When the
 * auto-launch helper's package set may be affected, it posts message 11 to the activity's shared
 * handler or, if no handler exists, resets the helper directly. register must come before
 * unregister, and the filter needs the package data scheme because these broadcasts carry a
 * package: URI.
 */
package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.security.common.Logger;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

final class PackageChangeReceiver extends BroadcastReceiver {

    final SecurityMainActivity activity;

    PackageChangeReceiver(SecurityMainActivity ac) {
        activity = ac;
    }

    final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        activity.registerReceiver(this, intentFilter);
    }

    final void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pkgName = null;
        // A removal counts only when the helper already lists the package, while an install
        // triggers the update every time. Package-changed broadcasts match neither branch and only
        // log a null name.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            //package has been removed or replaced
            pkgName = intent.getDataString().substring(8);
            if (AutoLaunchAppHelper.getInstance(activity).containsPackage(pkgName)) {
                if (SecurityMainActivity.sharedHandler != null) {
                    SecurityMainActivity.sharedHandler.sendEmptyMessage(11);
                } else {
                    AutoLaunchAppHelper.getInstance(context).reset();
                }
            }


        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Takes the scheme-specific part instead of cutting the prefix, which gives the same
            // bare package name.
            pkgName = intent.getData().getSchemeSpecificPart();
            if (SecurityMainActivity.sharedHandler != null) {
                SecurityMainActivity.sharedHandler.sendEmptyMessage(11);
            } else {
                AutoLaunchAppHelper.getInstance(context).reset();
            }
        }

        Logger.debug("Robin 4199 on receive pkg name : " + pkgName);
    }
}
