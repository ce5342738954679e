/*
 * Opens the system app-details screen for the com.baidu.security package and picks how to open it
 * from the stored apiLevel.
 */
package com.baidu.security.privacy.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AppSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int apiLevel;

    AppSettingsClickListener(MainActivity activity, int apiLevel) {
        this.activity = activity;
        this.apiLevel = apiLevel;
    }

    @Override
    public final void onClick(View v) {
        // Above 8, the details-settings action is used with a package: URI that names the app.
        if (this.apiLevel > 8) {
            Uri packageURI = Uri.parse("package:com.baidu.security");
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            activity.startActivity(intent);
        } else if (this.apiLevel == 8) {
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
            final String APP_PKG_NAME_21 = "com.baidu.security";
            final String APP_PKG_NAME_22 = "pkg";

            Intent appDetailIntent = new Intent("android.intent.action.VIEW");
            appDetailIntent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            appDetailIntent.putExtra(APP_PKG_NAME_22, APP_PKG_NAME_21);
            activity.startActivity(appDetailIntent);
        }
    }
}
