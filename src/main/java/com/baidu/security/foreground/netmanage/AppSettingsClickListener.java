/*
 * Opens the system app-details page for this app's own package. On SDK versions above 8 it uses
 * the settings details action with a package URI; on SDK 8 it uses an explicit Settings component
 * with a pkg extra. On lower versions a click does nothing.
 */
package com.baidu.security.foreground.netmanage;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * 对于应用安装在sdcard上时，点击后跳转到管理应用界面，从而使应用安装在手机上。
 *
 */
final class AppSettingsClickListener implements View.OnClickListener {

    final NetManageActivity activity;
    /**
     * Both creators pass Build.VERSION.SDK_INT.
     */
    final int sdkVersion;

    AppSettingsClickListener(NetManageActivity activity, int sdkVersion) {
        this.activity = activity;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void onClick(View v) {
        if (sdkVersion > 8) {
            Uri packageURI = Uri.parse("package:com.baidu.security");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            activity.startActivity(intent);
        } else if (sdkVersion == 8) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("pkg", "com.baidu.security");
            activity.startActivity(intent);
        }

    }

}
