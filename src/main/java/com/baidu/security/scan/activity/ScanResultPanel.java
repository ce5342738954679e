/*
 * Drives the scan screen after a scan has run. onFinish attaches an inflated result panel to the
 * left layout and reports scan outcomes to BehaviorDatabase. It then adds a fresh
 * ScanResultFragment, which calls back into onStateChanged to fill the panel's title, count,
 * content and button. onScanStart, which onStart also calls, removes both the panel and the
 * fragment, so every finish builds a new fragment. The OK button and the back layout both return
 * to the menu through the activity.
 */
package com.baidu.security.scan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanItem;
import com.baidu.security.scan.ui.ResultStateListener;
import com.baidu.security.scan.ui.ScanResultFragment;

import java.util.List;

final class ScanResultPanel extends ScanStateCallback implements ResultStateListener {
    private TextView contentText;
    private Button okButton;
    private ScanResultFragment resultFragment;
    private View resultView;
    private TextView titleFront;
    private TextView titleMid;
    private TextView titleEnd;
    final ScanActivity activity;

    public ScanResultPanel(ScanActivity activity) {
        super(activity,(byte)0);
        this.activity = activity;
        // Inflated once without a parent; onFinish adds it to the left layout and onScanStart
        // removes it.
        this.resultView = this.activity.getLayoutInflater().inflate(R.layout.scan_result_right_layout, null);
        this.titleFront = (TextView) this.resultView.findViewById(R.id.suggest_to_scan_title_front);
        this.titleMid = (TextView) this.resultView.findViewById(R.id.suggest_to_scan_title_mid);
        this.titleEnd = (TextView) this.resultView.findViewById(R.id.suggest_to_scan_title_end);
        this.contentText = (TextView) this.resultView.findViewById(R.id.suggest_to_scan_content);
        this.okButton = (Button) this.resultView.findViewById(R.id.scan_result_ok_btn);
        this.okButton.setOnClickListener(activity);
    }

    public final void onShow() {
    }

    public final void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
            case R.id.scan_result_ok_btn:
                this.activity._showMenu();
                return;
            default:
                return;
        }
    }

    public final boolean onAction(int action) {
        // Action 4 is consumed only while resultShown is false. Otherwise the method returns false
        // for the caller to handle.
        if (action == 4 && !this.activity.resultShown) {
            this.activity._showMenu();
            return true;
        }
        return false;
    }

    public final void onStateChanged(int newstate) {
        // Unlike STATE_EMPTY, this branch also clears the content text.
        if (newstate == ScanResultFragment.STATE_PREPARE) {
            this.activity.scanImage.setImageResource(R.drawable.scan_safe);
            this.titleFront.setText(R.string.scan_result_safe_content);
            this.titleMid.setVisibility(View.GONE);
            this.titleEnd.setVisibility(View.GONE);
            this.contentText.setText("");
            this.okButton.setVisibility(View.VISIBLE);
        } else if (newstate == ScanResultFragment.STATE_EMPTY) {
            this.activity.scanImage.setImageResource(R.drawable.scan_safe);
            this.titleFront.setText(R.string.suggest_to_scan_title2);
            this.titleMid.setVisibility(View.GONE);
            this.titleEnd.setVisibility(View.GONE);
            this.okButton.setVisibility(View.VISIBLE);
        } else if (newstate == ScanResultFragment.STATE_LIST){
            this.activity.scanImage.setImageResource(R.drawable.scan_alarm);
            this.titleFront.setText(R.string.scan_result_virus_title_front);
            this.titleMid.setVisibility(View.VISIBLE);
            this.titleEnd.setVisibility(View.VISIBLE);
            // The count comes from ScanManager's active entries, queried separately from the entry
            // list fetched below.
            this.titleMid.setText(String.valueOf(ScanManager.getInstance(this.activity).countActive(ScanManager.SCAN_MODE_PRIORITIES, true, false, true)));
            this.titleEnd.setText(R.string.scan_result_virus_title_end);

            this.contentText.setText(R.string.scan_result_suggest_uninstall);
            this.okButton.setVisibility(View.GONE);
            // Sends one risk report per active entry each time the list state is entered. riskType
            // 4 maps to report type 3, and any other riskType maps to 4.
            List entries = ScanManager.getInstance(this.activity).findActiveEntries(ScanManager.SCAN_MODE_PRIORITIES, true, true, true);
            for (int i = 0;i < entries.size(); i++) {
                int virusType;
                if (((ScanItem) entries.get(i)).riskType == 4) {
                    virusType = 3;
                } else {
                    virusType = 4;
                }
                BehaviorDatabase.getInstance(this.activity).sendRiskReport("3004003", virusType, 3, ((ScanItem) entries.get(i)).appInfo.packageName);
            }
        }
    }

    public final void onStart() {
        onScanStart();
    }

    public final void onFinish() {
        if (this.resultView != null) {
            RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.scan_image_left_layout);
            layout.addView(this.resultView);
        }
        this.contentText.setText("");
        this.titleMid.setText("");
        // Only lookupType 0 or 1 gets an id. For any other type, the per-type states below are
        // skipped.
        String behaviorActId = null;
        if (this.activity.lookupType == 0) {
            behaviorActId = "1004004";
        } else if (this.activity.lookupType == 1) {
            behaviorActId = "1004005";
        }
        ScanManager scanManager = ScanManager.getInstance(this.activity);
        if (behaviorActId != null) {
            List types = scanManager.findTypes(ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
            // Sends one state per matching type, so several types send several states. Types other
            // than 128, 8, 16 and 4 send nothing.
            for (int itype : (List<Integer>)types) {
                if (itype == 128 || itype == 8 || itype == 16) {
                    BehaviorDatabase.getInstance(this.activity).sendState(behaviorActId, 4);
                } else if (itype == 4) {
                    BehaviorDatabase.getInstance(this.activity).sendState(behaviorActId, 3);
                }
            }
            // An empty type list sends state 1 instead.
            if (types.size() == 0) {
                BehaviorDatabase.getInstance(this.activity).sendState(behaviorActId, 1);
            }
        }
        // The count of type-16 risks is sent under its own id, whatever the lookupType.
        int blockCount = scanManager.countRisksNeedingAttention(new Integer[]{Integer.valueOf(16)}, true, false, true);
        BehaviorDatabase.getInstance(this.activity).sendState("1014002", blockCount);
        FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        this.resultFragment = new ScanResultFragment();
        this.resultFragment.setScanTypes(ScanManager.SCAN_MODE_PRIORITIES);
        this.resultFragment.setShowIcons(false);
        this.resultFragment.setStateListener(this);
        Bundle bundle = new Bundle();
        // The elapsed time is sent once: with a start 42000 ms ago, ScanTime is 42000.
        // lastScanTime is then cleared, so a later onFinish omits ScanTime.
        if (this.activity.lastScanTime != null) {
            bundle.putLong("ScanTime", System.currentTimeMillis() - this.activity.lastScanTime);
            this.activity.lastScanTime = null;
        }
        bundle.putInt("ScanType", this.activity.lookupType);
        this.resultFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.scan_menu_down_layout, this.resultFragment);
        fragmentTransaction.commit();
    }

    public final void onScanStart() {
        if (this.resultView != null) {
            RelativeLayout layout = (RelativeLayout) this.activity.findViewById(R.id.scan_image_left_layout);
            layout.removeView(this.resultView);
        }
        // Removing and nulling the fragment here keeps onFinish from stacking a second fragment in
        // scan_menu_down_layout.
        if (this.resultFragment != null) {
            FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this.resultFragment);
            fragmentTransaction.commit();
            this.resultFragment = null;
        }
    }
}
