/*
 * Base class for the per-state behavior of the scan screen, holding a reference to ScanActivity.
 * Subclasses must handle clicks, actions, start, finish and scan start. onHide, onResume and
 * onShow do nothing unless a subclass overrides them.
 */
package com.baidu.security.scan.activity;

import android.view.View;

abstract class ScanStateCallback {

    final ScanActivity activity;

    ScanStateCallback(ScanActivity sActivity){
        activity = sActivity;
    }

    ScanStateCallback(ScanActivity sActivity, byte paramByte) {
        this(sActivity);
    }

    public abstract void onViewClicked(final View paramView);

    public abstract boolean onAction(final int paramInt);

    public void onHide() {}

    public void onResume() {}

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onScanStart();


    public void onShow() {

    }
}
