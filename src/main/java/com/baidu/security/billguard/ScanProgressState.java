/*
 * Scan-menu view behaviour for the progress phase. It shows the progress area, starts the fake
 * progress ticker, and lets the cancel button hand off to bill adjustment. Calls that have no role
 * in this phase are left empty.
 */
package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.R;

final class ScanProgressState implements ScanStateView, View.OnClickListener {
    final ScanMenuFragment fragment;
    
    ScanProgressState(ScanMenuFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void showReadyState() {
        fragment.headerImage.setImageResource(fragment.aniDrawableRes);
        fragment.progressArea.setVisibility(View.VISIBLE);
        fragment.cancelButton.setOnClickListener(this);
        fragment.subtitleText.setVisibility(View.VISIBLE);
        fragment.progressBar.setProgress(0);
        fragment.titleText.setText(R.string.prepare_scan);
        // fakeProgress must be reset before the ticker is posted, because the ticker only
        // continues while the value is between 0 and 30.
        fragment.fakeProgress = 0.0f;
        fragment.handler.postDelayed(fragment.progressTicker, 500);
    }
    
    @Override
    public final void setButtonEnabled(boolean enabled) {
    }
    
    @Override
    public final void setStatusText(String statusText) {
        // button1 may be absent, in which case the text is dropped.
        if (fragment.button1 != null)
            fragment.button1.setText(statusText);
    }
    
    @Override
    public final void clearResults() {
        // Hides and blanks what showReadyState turned on.
        fragment.progressArea.setVisibility(View.GONE);
        fragment.subtitleText.setVisibility(View.GONE);
        fragment.subtitleText.setText("");
        fragment.titleText.setText("");
    }
    
    @Override
    public final void showProblemCount() {
    }
    
    @Override
    public final void showCalibrationValue() {
    }
    
    @Override
    public final void onClick(View view) {
        if (fragment.actionListener != null)
            fragment.actionListener.startBillAdjust();
        // The listener is told first, then the fragment switches to phase 1 and reapplies its
        // views.
        fragment.phase = 1;
        fragment.applyState();
    }
}
