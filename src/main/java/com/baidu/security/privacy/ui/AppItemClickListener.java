/*
 * Opens the per-app permission settings screen when a row in the applications list is tapped. It
 * passes the tapped app's package name and uid as extras and plays a slide-in transition.
 */
package com.baidu.security.privacy.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PermissionAppInfo;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final PermissionApplications applications;

    AppItemClickListener(PermissionApplications adapter) {
        this.applications = adapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(applications, PermSettingsActivity.class);
        // getItem returns null for header rows, so tapping a header starts nothing. The intent is
        // built first but is sent only when the row holds an app with ApplicationInfo.
        PermissionAppInfo permissionappinfo = (PermissionAppInfo) applications.adapter.getItem(i);
        if (permissionappinfo != null) {
            ApplicationInfo applicationinfo = permissionappinfo.getAppInfo();
            if (applicationinfo != null) {
                intent.putExtra("PACKAGE_NAME_KEY", applicationinfo.packageName);
                intent.putExtra("PACKAGE_UID_KEY", applicationinfo.uid);
                applications.startActivity(intent);
                // Must follow startActivity so it replaces the default transition for this launch.
                applications.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        }
    }
}
