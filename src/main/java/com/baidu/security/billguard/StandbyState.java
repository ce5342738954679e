/*
 * Standby page shown before a scan. It keeps one BillScanStandbyFragment in the shared container.
 * The fragment is added on first entry, and afterwards it is shown or hidden with the main_up and
 * main_down animations.
 */
package com.baidu.security.billguard;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.foreground.main.SecurityMainActivity;

/**
 * 代表{@link MainActivity}的准备扫描状态。
 */
final class StandbyState extends MainPageState {
    final MainActivity activity;

    StandbyState(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void enter() {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        // The first add has no custom animation; only the later show and hide calls animate.
        if (this.activity.standbyFragment == null) {
            this.activity.standbyFragment = new BillScanStandbyFragment();
            transaction.add(R.id.bill_scan_menu_down_layout,
                    this.activity.standbyFragment);
        } else {
            transaction.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate).
                    show(this.activity.standbyFragment);
        }
        transaction.commit();
    }

    @Override
    public final void exit() {
        // Skipped if enter never ran, since the fragment is created there.
        if (this.activity.standbyFragment != null) {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate).
                    hide(this.activity.standbyFragment);
            transaction.commit();
        }
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
        case R.id.back_layout:
            // Back leaves for the main security screen: this activity finishes and the main
            // activity starts. overridePendingTransition must follow startActivity so that it
            // applies to this switch.
            activity.finish();
            Intent intent = new Intent(activity, SecurityMainActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            break;
        }
    }
}
