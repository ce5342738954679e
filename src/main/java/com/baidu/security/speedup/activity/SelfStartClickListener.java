/*
 * Records a behavior number, then sends the user to the system details page for this app, chosen
 * by position. Above 8 it uses the standard ACTION_APPLICATION_DETAILS_SETTINGS intent with a
 * package URI. At exactly 8 it targets the Settings InstalledAppDetails activity by class name
 * with a pkg extra. Below 8 it only records the event.
 */
package com.baidu.security.speedup.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.security.database.BehaviorDatabase;

/**
 * 打开系统设置中本应用的详情页面
 */
final class SelfStartClickListener implements View.OnClickListener {

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * 页面选择区域
     */
    final int position;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.SelfStartClickListener#activity}
     * @param position {@link com.baidu.security.speedup.activity.SelfStartClickListener#position}
     */
    SelfStartClickListener(final SelfStartActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View arg0) {

        // 点击引导用户去系统设置页面处理自启动
        BehaviorDatabase.getInstance(activity).sendRecordNumber("1002002");
        // For example, position 9 takes the first branch and position 3 starts no activity.
        if (position > 8) {

            // 跳转到app管理页面
            Uri packageURI = Uri.parse("package:com.baidu.security");
            Intent intent =
                    new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageURI);
            activity.startActivity(intent);
        } else if (position == 8) {

            // 打开设置中的应用程序窗口
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("pkg", "com.baidu.security");
            activity.startActivity(intent);
        }
    }
}
