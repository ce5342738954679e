/*
 * Drives the idle state of the scan screen. It adds a ScanPrepareFragment below and inflates a
 * left panel holding a fast-scan button and a suggestion title and text. onScanStart and onStart
 * hide the fragment and take the panel off the left layout. onFinish shows the fragment again,
 * re-attaches the panel and refreshes the suggestion. The fast-scan button reports clicks to the
 * activity. onViewClicked handles that button, the back layout and the two scan-menu layouts.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ui.ScanPrepareFragment;
import com.baidu.security.scan.ui.ScanPrepareListener;

final class ScanLeftPanel extends ScanStateCallback implements ScanPrepareListener {
    private Button fastScanButton;
    private ScanPrepareFragment scanFragment;
    private TextView suggestContent;
    private TextView suggestTitle;
    private View leftView;
    final ScanActivity activity;

    public ScanLeftPanel(ScanActivity activity) {
        super(activity,(byte)0);
        this.activity = activity;
        // The fragment is added once here and from then on only hidden or shown, so it keeps its
        // state between scans.
        FragmentTransaction fragment = this.activity.getSupportFragmentManager().beginTransaction();
        if (this.scanFragment == null) {
            this.scanFragment = new ScanPrepareFragment();
            this.scanFragment.setListener(this);
            fragment.add(R.id.scan_menu_down_layout, this.scanFragment);
        }
        fragment.commit();
        // Inflated without a parent and not yet on screen; onFinish is the first place it is
        // attached.
        this.leftView = this.activity.getLayoutInflater().inflate(R.layout.scan_prepare_left_layout, null);
        this.fastScanButton = (Button) this.leftView.findViewById(R.id.fast_scan_btn);
        this.suggestTitle = (TextView) this.leftView.findViewById(R.id.suggest_to_scan_title);
        this.suggestContent = (TextView) this.leftView.findViewById(R.id.suggest_to_scan_content);
        this.fastScanButton.setOnClickListener(this.activity);
    }

    private void updateSuggestionText() {
        // Milliseconds since the last recorded scan. A clock set backwards makes this negative,
        // which with no active entries falls into the first-hour title.
        long tmpTime = System.currentTimeMillis() - this.activity.settings.getLastScanTime();
        int activeCount = ScanManager.getInstance(this.activity).countActive(ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
        // Active entries, or a last scan older than FIVE_DAYS_MILLIS, both give title1 with the
        // content text visible.
        if (activeCount > 0 || tmpTime > ScanActivity.FIVE_DAYS_MILLIS) {
            this.suggestTitle.setText(R.string.suggest_to_scan_title1);
            this.suggestContent.setVisibility(View.VISIBLE);
        } else if (activeCount == 0) {
            // If tmpTime equals FIVE_DAYS_MILLIS exactly, no branch matches and the title keeps
            // its previous text, although the content is still hidden.
            if (tmpTime < ScanActivity.ONE_HOUR_MILLIS) {
                this.suggestTitle.setText(R.string.suggest_to_scan_title3);
            } else if (tmpTime < ScanActivity.ONE_DAY_MILLIS) {
                // Whole hours, truncated: a tmpTime of 2.5 × ONE_HOUR_MILLIS shows 2.
                this.suggestTitle.setText(this.activity.getString(R.string.suggest_to_scan_title4, Integer.valueOf((int) (tmpTime / ScanActivity.ONE_HOUR_MILLIS))));
            } else if (tmpTime < ScanActivity.FIVE_DAYS_MILLIS) {
                this.suggestTitle.setText(this.activity.getString(R.string.suggest_to_scan_title5, Integer.valueOf((int) (tmpTime / ScanActivity.ONE_DAY_MILLIS))));
            }
            this.suggestContent.setVisibility(View.INVISIBLE);
        }
    }

    public final void onShow() {
        updateSuggestionText();
    }

    public final void onViewClicked(View view) {
        switch (view.getId()) {
            // Back leaves this screen and explicitly starts SecurityMainActivity, setting the
            // slide transition after each step.
            case R.id.back_layout:
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                Intent intent = new Intent(this.activity, SecurityMainActivity.class);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                return;
            // The fast-scan button starts scan type 0 and the scan-all layout starts type 1. Each
            // click also sends its own behavior record number.
            case R.id.fast_scan_btn:
                this.activity.startScan(0);
                BehaviorDatabase.getInstance(this.activity).sendRecordNumber("1004001");
                return;
            case R.id.layout_scan_all:
                this.activity.startScan(1);
                BehaviorDatabase.getInstance(this.activity).sendRecordNumber("1004002");
                return;
            case R.id.layout_scan_upload:
                this.activity.startActivity(new Intent(this.activity, ScanUploadActivity.class));
                this.activity.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                return;
            default:
                return;
        }
    }

    /**
     * Action 4 finishes the activity and reports the action as handled. Any other action returns
     * false, so the caller handles it.
     */
    public final boolean onAction(int action) {
        if (action == 4) {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            return true;
        }
        return false;
    }

    /**
     * Unlike onScanStart, this clears every view from the left layout, not only this panel's view.
     */
    public final void onStart() {
        if (this.scanFragment != null) {
            FragmentTransaction fragment = this.activity.getSupportFragmentManager().beginTransaction();
            fragment.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate);
            fragment.hide(this.scanFragment);
            fragment.commit();
        }
        RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.scan_image_left_layout);
        layout.removeAllViews();
    }

    public final void onFinish() {
        // Only a hidden fragment is shown again; if it is already visible, no transaction is made.
        if (this.scanFragment != null && this.scanFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate);
            fragmentTransaction.show(this.scanFragment).commit();
        }
        // leftView is never set to null, so every onFinish adds it. It must have been removed by
        // onStart or onScanStart first, because adding a view that already has a parent throws
        // IllegalStateException.
        if (this.leftView != null) {
            RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.scan_image_left_layout);
            layout.addView(this.leftView);
        }
        if (this.activity.scanImage != null) {
            this.activity.scanImage.setImageResource(R.drawable.scan_action_0);
        }
        this.activity.setTitleText(this.activity.getResources().getString(R.string.scan_title));
        updateSuggestionText();
    }

    public final void onScanStart() {
        if (this.scanFragment != null){
            FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate);
            fragmentTransaction.hide(this.scanFragment).commit();
        }
        if (this.leftView != null) {
            RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.scan_image_left_layout);
            layout.removeView(this.leftView);
        }
    }
}
