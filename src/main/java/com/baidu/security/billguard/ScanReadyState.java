package com.baidu.security.billguard;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;

/**
 * Menu state before a scan, with the calibrate button (actionButton) and the scan button.
 */
final class ScanReadyState implements View.OnClickListener, ScanStateView {

    private final ScanMenuFragment owner;

    ScanReadyState(ScanMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void setStatusText(String text) {
        // Skipped while actionButton is null, since the receiver and onResume may call before the
        // view exists.
        if (owner.actionButton != null) {
            owner.actionButton.setText(text);
        }
    }

    @Override
    public final void setButtonEnabled(boolean enable) {
        if (owner.actionButton != null) {
            owner.actionButton.setEnabled(enable);
            // 255 is fully opaque and 160 dims the background. Enabling must set 255 again,
            // because the alpha stays on the drawable.
            if (enable) {
                owner.actionButton.getBackground().setAlpha(255);
            } else {
                owner.actionButton.getBackground().setAlpha(160);
            }
        }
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
        owner.scanButton
                .setVisibility(View.GONE);
        owner.problemCountView.setVisibility(View.GONE);
    }

    @Override
    public final void showReadyState() {
        owner.statusImage
                .setImageResource(owner.readyImageRes);
        showCalibrationValue();
        owner.refreshCounts();
        owner.actionLayout.setVisibility(View.VISIBLE);
        owner.actionButton.setVisibility(View.VISIBLE);
        owner.scanButton.setVisibility(View.VISIBLE);

        // The label comes from the shared flag, so showing this state again during calibration
        // keeps the adjusting text.
        if (BillAdjustFlags.adjusting) {
            owner.actionButton
                    .setText(R.string.bill_calibrate_button_adjusting);
        } else {
            owner.actionButton
                    .setText(R.string.bill_calibrate_button);
        }
        owner.actionButton.setOnClickListener(this);

        owner.scanButton.setText(R.string.bill_scan_button);
        owner.scanButton.setOnClickListener(this);
    }

    @Override
    public final void showProblemCount() {
        if (owner.problemCountView != null) {
            if (owner.problemCount > 0) {
                owner.problemCountView.setVisibility(View.VISIBLE);
                // Colours only the digits, which start at index 2. For example, a count of 15
                // gives start 2 and end 4.
                int start = 2;
                int end = 2 + String.valueOf(owner.problemCount).length();
                SpannableStringBuilder builder = CommonUtils.createColorSpan(owner
                        .a(R.string.found_bill_problem,
                                owner.problemCount), owner.context
                        .getResources().getColor(
                                R.color.spinner_text_color_ask_enabled),
                        start, end);
                owner.problemCountView.setText(builder);
            } else {
                owner.problemCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showCalibrationValue() {
        if (owner.calibrationText != null) {
            // Values of 0 or more show the bill amount. -1 shows R.string.caliberate_bill, and any
            // other negative value leaves the text as it was.
            float calibrationValue = owner.appPrefs.getMonthBill();
            if (calibrationValue >= 0) {
                String mainStr = owner.a(
                        R.string.bill_scan_title, calibrationValue);
                int end = mainStr.length();
                SpannableStringBuilder builder = CommonUtils.createColorSpan(
                        mainStr,
                        Color.GREEN, 5,
                        end);
                owner.calibrationText.setText(builder);
            } else if (calibrationValue == -1.0F) {
                owner.calibrationText.setText(R.string.caliberate_bill);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // button1 starts calibration and button2 starts a scan. Each first sends its behaviour
        // record.
        if (v.getId() == R.id.scan_header_button1) {
            // 行为记录
            BehaviorDatabase.getInstance(owner.context).sendRecordNumber(
                    "1013007");
            if (owner.actionListener != null) {
                owner.actionListener.startBillAdjust();
            }
        } else if (v.getId() == R.id.scan_header_button2) {
            // 行为记录
            BehaviorDatabase.getInstance(owner.context).sendRecordNumber(
                    "1013001");
            if (owner.actionListener != null) {
                owner.actionListener.onScanRequested();
            }
            // The menu mode changes after the listener has been told.
            owner.menuMode = 2;
            owner.updateMenuMode();
        }
    }
}
