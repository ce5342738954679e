/*
 * Standby screen with four rows: bill scan, network traffic, call software and SMS software. Each
 * row's subtitle shows either a safe message or a risk count; refreshCounts reads the counts from
 * the ScanManager singleton and updateSubtitles renders them. Counts are refreshed in onStart and
 * whenever the scan manager calls onTaskDone or onRiskUpdated, and the latter posts the text
 * update to the UI thread through StandbyRefreshTask. Tapping a row logs a behavior code and opens
 * ScanActivity, TrafficRankingActivity or PermissionApplications.
 */
package com.baidu.security.billguard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.traffic.TrafficRankingActivity;
import com.baidu.security.privacy.ui.PermissionApplications;
import com.baidu.security.scan.ScanCallback;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;

public final class BillScanStandbyFragment extends Fragment implements View.OnClickListener,
        ScanCallback, TaskCallback {
    private View scanLayout;
    private TextView item1Title;
    private TextView item1Subtitle;

    private View netwareLayout;
    private TextView item2Title;
    private TextView item2Subtitle;

    private View callwareLayout;
    private TextView item3Title;
    private TextView item3Subtitle;

    private View smswareLayout;
    private TextView item4Title;
    private TextView item4Subtitle;

    private Context appContext;

    private ScanManager scanManager;

    /**
     * Bill-row count: the risks of scan types 16 and 128 from refreshCounts. Any value above zero
     * selects the unsafe subtitle.
     */
    private int billRiskCount;

    /**
     * Network-row count for scan type 256.
     */
    private int netwareRiskCount;

    /**
     * Call-row count for scan type 32.
     */
    private int callwareRiskCount;

    /**
     * SMS-row count for scan type 64.
     */
    private int smswareRiskCount;

    /**
     * Makes this fragment the click listener of each row layout and sets the fixed titles. The
     * subtitles stay empty until updateSubtitles runs from onStart.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_scan_standby_layout,
                container, false);

        scanLayout = view
                .findViewById(R.id.layout_bill_scan);
        scanLayout.setOnClickListener(this);
        item1Title = (TextView) view
                .findViewById(R.id.bill_item1_title);
        item1Title.setText(R.string.bill_scan_layout_title);
        item1Subtitle = (TextView) view
                .findViewById(R.id.bill_item1_subTitle);

        netwareLayout = view
                .findViewById(R.id.layout_netware_monitor);
        netwareLayout.setOnClickListener(this);
        item2Title = (TextView) view
                .findViewById(R.id.bill_item2_title);
        item2Title.setText(R.string.bill_netware_layout_title);
        item2Subtitle = (TextView) view
                .findViewById(R.id.bill_item2_subTitle);

        callwareLayout = view
                .findViewById(R.id.layout_callware_monitor);
        callwareLayout.setOnClickListener(this);
        item3Title = (TextView) view
                .findViewById(R.id.bill_item3_title);
        item3Title.setText(R.string.bill_callware_layout_title);
        item3Subtitle = (TextView) view
                .findViewById(R.id.bill_item3_subTitle);

        smswareLayout = view
                .findViewById(R.id.layout_smsware_monitor);
        smswareLayout.setOnClickListener(this);
        item4Title = (TextView) view
                .findViewById(R.id.bill_item4_title);
        item4Title.setText(R.string.bill_smsware_layout_title);
        item4Subtitle = (TextView) view
                .findViewById(R.id.bill_item4_subTitle);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context serves the scan manager lookup, BehaviorDatabase and the intents
        // built in onClick.
        appContext = getActivity().getApplicationContext();
        scanManager = ScanManager.getInstance(appContext);
        // Registers this fragment with the scan manager twice, as a queued callback and as a
        // listener. onDestroy undoes only the addListener call.
        scanManager.queueCallback(this);
        scanManager.addListener(this);
    }

    @Override
    public final void onTaskDone() {
        // Updates the subtitles directly, only while getActivity() returns non-null. onRiskUpdated
        // posts the same update through runOnUiThread instead.
        refreshCounts();
        if (getActivity() != null) {
            updateSubtitles();
        }

    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        // Each row first records its own behavior code, then opens its screen. Ids other than the
        // four row layouts reach default and do nothing.
        switch (v.getId()) {
        // 账单校准和扫描
            case R.id.layout_bill_scan:
                // 行为记录
                BehaviorDatabase
                        .getInstance(appContext)
                        .sendRecordNumber(
                                "1013011");

                intent = new Intent(appContext,ScanActivity.class);
                startActivity(intent);
                // Only the ScanActivity launch gets the slide-right animations; the other rows use
                // the default transition.
                getActivity().overridePendingTransition(R.anim.enter_right_anim,
                        R.anim.exit_right_anim);
                break;
            // 流量监控
            case R.id.layout_netware_monitor:
                // 行为记录
                BehaviorDatabase
                        .getInstance(appContext)
                        .sendRecordNumber(
                                "1013002");

                intent = new Intent(appContext,
                        TrafficRankingActivity.class);
                intent.putExtra("traffic_ranking_entry_key",
                        1);
                startActivity(intent);
                break;
            // 通话软件
            case R.id.layout_callware_monitor:
                // 行为记录
                BehaviorDatabase
                        .getInstance(appContext)
                        .sendRecordNumber(
                                "1013006");

                intent = new Intent(appContext,
                        PermissionApplications.class);
                // The call and SMS rows open the same PermissionApplications screen with entry key
                // 1. They differ only in action_perm_type: 0 for calls and 1 for SMS.
                intent.putExtra("entry_key_privacy_protection", 1);
                intent.putExtra("action_perm_type", 0);
                startActivity(intent);
                break;
            // 短信软件
            case R.id.layout_smsware_monitor:
                // 行为记录
                BehaviorDatabase
                        .getInstance(appContext)
                        .sendRecordNumber(
                                "1013009");
                intent = new Intent(appContext,
                        PermissionApplications.class);
                intent.putExtra("entry_key_privacy_protection", 1);
                intent.putExtra("action_perm_type", 1);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Recomputing on every start keeps the subtitles current whenever the fragment becomes
        // visible, even if no scan manager callback arrived meanwhile.
        refreshCounts();
        updateSubtitles();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the addListener registration from onCreate.
        scanManager.removeListener(this);
    }

    @Override
    public final void onRiskUpdated() {
        // Counts are computed on the calling thread; only the text update is posted. Skipped when
        // getActivity() returns null.
        refreshCounts();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new StandbyRefreshTask(this));
        }
    }

    /**
     * Writes each row's subtitle: the safe string when its count is zero or less, otherwise the
     * unsafe string formatted with the count. The count's digits are coloured from start to start
     * plus the digit count; for billRiskCount 12 that is 2 to 4. The network string puts its
     * number first, so 3 risks give 0 to 1. The offsets rely on each string resource placing the
     * number at that index. Rows whose view is still null, before onCreateView, are skipped. It is
     * package-private so StandbyRefreshTask can call it.
     */
    final void updateSubtitles() {
        if (item1Subtitle != null) {
            if (billRiskCount > 0) {
                int start = 2;
                int end = start + String.valueOf(billRiskCount).length();
                SpannableString builder = CommonUtils.createColorSpan(
                        getString(
                                R.string.bill_scan_layout_subtitle_unsafe,
                                billRiskCount), getResources().getColor(R.color.spinner_text_color_ask_enabled), start, end);
                item1Subtitle.setText(builder);
            } else {
                item1Subtitle.setText(R.string.bill_scan_layout_subtitle_safe);
            }
        }

        if (item2Subtitle != null) {
            if (netwareRiskCount > 0) {
                int start = 0;
                int end = start + String.valueOf(netwareRiskCount).length();
                SpannableString builder = CommonUtils.createColorSpan(
                        getString(
                                R.string.bill_netware_layout_subtitle_unsafe,
                                netwareRiskCount), getResources().getColor(R.color.spinner_text_color_ask_enabled), start, end);
                item2Subtitle.setText(builder);
            } else {
                item2Subtitle
                        .setText(R.string.bill_netware_layout_subtitle_safe);
            }
        }

        if (item3Subtitle != null) {
            if (callwareRiskCount > 0) {
                int start = 2;
                int end = start + String.valueOf(callwareRiskCount).length();
                SpannableString builder = CommonUtils.createColorSpan(
                        getString(
                                R.string.bill_callware_layout_subtitle_unsafe,
                                callwareRiskCount),
                        getResources().getColor(R.color.spinner_text_color_ask_enabled),
                        start, end);
                item3Subtitle.setText(builder);
            } else {
                item3Subtitle
                        .setText(R.string.bill_callware_layout_subtitle_safe);
            }
        }

        if (item4Subtitle != null) {
            if (smswareRiskCount > 0) {
                int start = 2;
                int end = start + String.valueOf(smswareRiskCount).length();
                SpannableString builder = CommonUtils.createColorSpan(
                        getString(
                                R.string.bill_smsware_layout_subtitle_unsafe,
                                smswareRiskCount),
                        getResources().getColor(R.color.spinner_text_color_ask_enabled),
                        start, end);
                item4Subtitle.setText(builder);
            } else {
                item4Subtitle
                        .setText(R.string.bill_smsware_layout_subtitle_safe);
            }
        }
    }

    /**
     * Fills the four counts from the scan manager, one query per row with that row's scan type
     * codes: 16 and 128 together for bills, 256 for network, 32 for calls and 64 for SMS. All four
     * pass the same flags: true, false, true. It only writes the fields, and callers decide when
     * to redraw.
     */
    private void refreshCounts() {
        billRiskCount = scanManager.countRisksNeedingAttention(
                new Integer[] { Integer.valueOf(16), Integer.valueOf(128)}, true,
                false, true);

        netwareRiskCount = scanManager.countRisksNeedingAttention(
                new Integer[] { Integer.valueOf(256)}, true,
                false, true);

        callwareRiskCount = scanManager.countRisksNeedingAttention(
                new Integer[] { Integer.valueOf(32)}, true,
                false, true);

        smswareRiskCount = scanManager.countRisksNeedingAttention(
                new Integer[] { Integer.valueOf(64)}, true,
                false, true);

    }
}
