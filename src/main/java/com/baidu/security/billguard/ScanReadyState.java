/*
 * Drives ScanMenuFragment's header while no scan runs. showReadyState shows the calibration value
 * from AppPrefs and both buttons, and makes this object their click listener. button1 starts bill
 * calibration; button2 requests a scan and moves the menu to phase 2. setStatusText and
 * setButtonEnabled let BillAdjustReceiver and MainActivity.onResume show calibration progress on
 * button1.
 */
package com.baidu.security.billguard;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;

/**
 * Menu state before a scan, with the calibrate button (button1) and the scan button (button2).
 */
final class ScanReadyState implements View.OnClickListener, ScanStateView {

    private final ScanMenuFragment owner;

    ScanReadyState(ScanMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void setStatusText(String text) {
        if (owner.button1 != null) {
            owner.button1.setText(text);
        }
    }

    /**
     * A disabled button1 is drawn at alpha 160 of 255, and enabling it restores 255.
     */
    @Override
    public final void setButtonEnabled(boolean enable) {
        if (owner.button1 != null) {
            owner.button1.setEnabled(enable);
            if (enable) {
                owner.button1.getBackground().setAlpha(255);
            } else {
                owner.button1.getBackground().setAlpha(160);
            }
        }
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
        owner.button2
                .setVisibility(View.GONE);
        owner.subtitleText.setVisibility(View.GONE);
    }

    @Override
    public final void showReadyState() {
        owner.headerImage
                .setImageResource(owner.actionImageRes);
        showCalibrationValue();
        owner.resumeState();
        owner.functionArea.setVisibility(View.VISIBLE);
        owner.button1.setVisibility(View.VISIBLE);
        owner.button2.setVisibility(View.VISIBLE);

        // The label follows BillAdjustFlags.adjusting, so a calibration that is still running
        // shows as adjusting when this state is entered again.
        if (BillAdjustFlags.adjusting) {
            owner.button1
                    .setText(R.string.bill_calibrate_button_adjusting);
        } else {
            owner.button1
                    .setText(R.string.bill_calibrate_button);
        }
        owner.button1.setOnClickListener(this);

        owner.button2.setText(R.string.bill_scan_button);
        owner.button2.setOnClickListener(this);
    }

    @Override
    public final void showProblemCount() {
        if (owner.subtitleText != null) {
            // With riskCount 7, found_bill_problem's text is coloured from index 2 to 3; with 15,
            // from 2 to 4. Zero or less hides the subtitle.
            if (owner.riskCount > 0) {
                owner.subtitleText.setVisibility(View.VISIBLE);
                int start = 2;
                int end = 2 + String.valueOf(owner.riskCount).length();
                SpannableString builder = CommonUtils.createColorSpan(owner
                        .getString(R.string.found_bill_problem,
                                owner.riskCount), owner.context
                        .getResources().getColor(
                                R.color.spinner_text_color_ask_enabled),
                        start, end);
                owner.subtitleText.setText(builder);
            } else {
                owner.subtitleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showCalibrationValue() {
        if (owner.titleText != null) {
            float calibrationValue = owner.appPrefs.getMonthBill();
            // Zero or more is formatted into bill_scan_title with everything from index 5 to the
            // end in green. -1 shows the calibrate prompt, and any other negative value leaves the
            // title as it was.
            if (calibrationValue >= 0) {
                String mainStr = owner.getString(
                        R.string.bill_scan_title, calibrationValue);
                int end = mainStr.length();
                SpannableString builder = CommonUtils.createColorSpan(
                        mainStr,
                        Color.GREEN, 5,
                        end);
                owner.titleText.setText(builder);
            } else if (calibrationValue == -1.0F) {
                owner.titleText.setText(R.string.caliberate_bill);
            }
        }
    }

    @Override
    public final void onClick(View v) {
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
            // The phase changes after the listener call, so MainActivity.showScanning runs before
            // applyState switches the header.
            owner.phase = 2;
            owner.applyState();
        }
    }
}
