/*
 * Result page. It shows the result fragment in the shared bill_scan_menu_down_layout container,
 * creates that fragment on first entry, and only hides it on exit, so a later entry reuses it.
 */
package com.baidu.security.billguard;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.security.R;

/**
 * 代表{@link MainActivity}的扫描结果显示状态。
 */
final class ResultState extends MainPageState {
    final MainActivity activity;

    ResultState(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void enter() {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        // On first entry the fragment comes from refreshTitleViews, is added to the container, and
        // gets scanMenuFragment as its state listener. Later entries show the kept fragment and
        // put it back into its loading state.
        if (this.activity.scanAdapter == null) {
            this.activity.scanAdapter = this.activity.refreshTitleViews();
            transaction.add(R.id.bill_scan_menu_down_layout, this.activity.scanAdapter);
            this.activity.scanAdapter.setStateListener(this.activity.scanMenuFragment);
        } else {
            transaction.show(this.activity.scanAdapter);
            this.activity.scanAdapter.showLoadingState();
        }
        transaction.commit();
    }

    @Override
    public final void exit() {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        // Assumes enter has already run, since scanAdapter is only set there.
        transaction.hide(this.activity.scanAdapter);
        transaction.commit();
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
        // Both the title back area and the OK button close the activity.
        case R.id.back_layout:
        case R.id.scan_result_ok_btn:
            activity.finish();
            break;
        }
    }
}
