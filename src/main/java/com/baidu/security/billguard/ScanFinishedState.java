/*
 * Menu state after a scan. clearResults blanks and hides the header views, showReadyState makes
 * button1 an enabled finish button, and a click asks the action listener to finish. Status, enable
 * and count updates are ignored in this state.
 */
package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.R;

final class ScanFinishedState implements View.OnClickListener, ScanStateView {

    private final ScanMenuFragment owner;

    ScanFinishedState(ScanMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void setStatusText(String text) {

    }

    @Override
    public final void setButtonEnabled(boolean enable) {
    }

    @Override
    public final void clearResults() {
        owner.subtitleText
                .setText("");
        owner.titleText
                .setText("");
        owner.functionArea
                .setVisibility(View.GONE);
        owner.button1
                .setVisibility(View.GONE);
        // Hides the subtitle only when it is visible. Unlike ScanReadyState, this state leaves
        // button2 alone.
        if (owner.subtitleText.getVisibility() == View.VISIBLE) {
            owner.subtitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showReadyState() {
        owner.button1.setOnClickListener(this);
        owner.button1.setText(R.string.scan_finish);
        owner.button1.setEnabled(true);

    }

    @Override
    public final void showProblemCount() {
    }

    @Override
    public final void showCalibrationValue() {
    }

    @Override
    public final void onClick(View v) {
        if (owner.actionListener != null) {
            owner.actionListener.onFinishRequested();
        }
    }
}
