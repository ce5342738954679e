package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.R;

/**
 * Menu state after a scan. Its only action is the finish button; status text and enable requests
 * are ignored.
 */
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
        owner.problemCountView
                .setText("");
        owner.calibrationText
                .setText("");
        owner.actionLayout
                .setVisibility(View.GONE);
        owner.actionButton
                .setVisibility(View.GONE);
        if (owner.problemCountView.getVisibility() == View.VISIBLE) {
            owner.problemCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showReadyState() {
        // The click listener is bound again each time this state is shown.
        owner.actionButton.setOnClickListener(this);
        owner.actionButton.setText(R.string.scan_finish);
        owner.actionButton.setEnabled(true);

    }

    @Override
    public final void showProblemCount() {
    }

    @Override
    public final void showCalibrationValue() {
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens if no listener was set.
        if (owner.actionListener != null) {
            owner.actionListener.onFinishRequested();
        }
    }
}
