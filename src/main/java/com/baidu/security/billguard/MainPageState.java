/*
 * Base for the pages MainActivity shows. Subclasses set up their views in enter and remove or hide
 * them in exit. The defaults here finish the activity on back and open bill settings from the
 * title button.
 */
package com.baidu.security.billguard;

import android.content.Intent;
import android.view.View;

import com.baidu.security.billguard.billadjust.BillSettingActivity;

/**
 * 代表{@link MainActivity}正在显示的页面。
 */
abstract class MainPageState {
    final MainActivity activity;

    MainPageState(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 进入此状态。进入前处于其它状态，或未被初始化。
     */
    public abstract void enter();

    /**
     * 退出状态，以即将进入另一状态。退出后处于其它状态，或被销毁。
     */
    public abstract void exit();

    public abstract void onClick(View view);

    public void onBackPressed() {
        activity.finish();
    }

    /**
     * The title's settings button opens the bill settings.
     */
    public void onRightClick() {
        activity.startActivity(new Intent(activity, BillSettingActivity.class));
    }

    /**
     * By default every key is consumed.
     */
    public boolean onKeyDown(int keyCode) {
        return true;
    }
}
