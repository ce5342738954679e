/*
 * Shows four summary rows for bill protection, each with a problem count taken from ScanManager
 * for a fixed group of risk types, and opens a related screen when a row is tapped. Counts are
 * loaded in onStart() and again whenever ScanManager reports a change or a finished scan, after
 * which the subtitles are redrawn, through runOnUiThread for the callbacks. The ScanManager
 * listeners registered in onCreate() are removed in onDestroy(), and the subtitle views exist only
 * after onCreateView().
 */
package com.baidu.security.billguard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.foreground.traffic.TrafficRankingActivity;
import com.baidu.security.privacy.ui.PermissionApplications;
import com.baidu.security.scan.ScanManager;

/**
 * 账单防护待机页的Fragment，显示各类风险的数量
 */
public class BillStandbyFragment extends Fragment implements View.OnClickListener, ScanManager.ChangeListener, ScanManager.FinishListener {
    /**
     * Application context taken in onCreate(); used for counts, BehaviorDb records and launch
     * intents.
     */
    private Context context;
    /**
     * Each area is clickable and dispatched by id in onClick(); titles are fixed in onCreateView()
     * and the subtitles carry the counts.
     */
    private View scanArea;
    private TextView scanTitle;
    private TextView scanSubTitle;
    private View netwareArea;
    private TextView netwareTitle;
    private TextView netwareSubTitle;
    private View callwareArea;
    private TextView callwareTitle;
    private TextView callwareSubTitle;
    private View smswareArea;
    private TextView smswareTitle;
    private TextView smswareSubTitle;
    private ScanManager scanManager;

    /**
     * Per-row counts written by loadProblemCounts() and read by refreshSubtitles(); any value
     * above 0 switches a row to its unsafe text.
     */
    private int scanProblemCount;
    private int netwareProblemCount;
    private int callwareProblemCount;
    private int smswareProblemCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used directly, so the fragment must be attached here.
        context = getActivity().getApplicationContext();
        scanManager = ScanManager.getInstance(context);
        scanManager.addFinishListener((ScanManager.FinishListener) this);
        scanManager.addChangeListener((ScanManager.ChangeListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Titles are set once here; subtitles are filled by onStart(), which runs after the view
        // exists.
        View view = inflater.inflate(R.layout.bill_scan_standby_layout, container, false);
        scanArea = view.findViewById(R.id.layout_bill_scan);
        scanArea.setOnClickListener(this);
        scanTitle = (TextView) view.findViewById(R.id.bill_item1_title);
        scanTitle.setText(R.string.bill_scan_layout_title);
        scanSubTitle = (TextView) view.findViewById(R.id.bill_item1_subTitle);

        netwareArea = view.findViewById(R.id.layout_netware_monitor);
        netwareArea.setOnClickListener(this);
        netwareTitle = (TextView) view.findViewById(R.id.bill_item2_title);
        netwareTitle.setText(R.string.bill_netware_layout_title);
        netwareSubTitle = (TextView) view.findViewById(R.id.bill_item2_subTitle);

        callwareArea = view.findViewById(R.id.layout_callware_monitor);
        callwareArea.setOnClickListener(this);
        callwareTitle = (TextView) view.findViewById(R.id.bill_item3_title);
        callwareTitle.setText(R.string.bill_callware_layout_title);
        callwareSubTitle = (TextView) view.findViewById(R.id.bill_item3_subTitle);

        smswareArea = view.findViewById(R.id.layout_smsware_monitor);
        smswareArea.setOnClickListener(this);
        smswareTitle = (TextView) view.findViewById(R.id.bill_item4_title);
        smswareTitle.setText(R.string.bill_smsware_layout_title);
        smswareSubTitle = (TextView) view.findViewById(R.id.bill_item4_subTitle);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Counts are reloaded each time onStart() runs, so the rows reflect the current ScanManager
        // results.
        loadProblemCounts();

        refreshSubtitles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanManager.removeFinishListener((ScanManager.FinishListener) this);
        scanManager.removeChangeListener((ScanManager.ChangeListener) this);
    }

    /**
     * Each subtitle is null-checked because it is set only in onCreateView(). Positive counts are
     * highlighted by digit length: 12 starting at index 2 colors characters 2 to 4.
     */
    private void refreshSubtitles() {
        if (scanSubTitle != null) {
            if (scanProblemCount > 0) {
                int countSize = (String.valueOf(scanProblemCount)).length();
                scanSubTitle.setText(CommonMethods.highlightText(getString(R.string.bill_scan_layout_subtitle_unsafe, scanProblemCount),
                                getResources().getColor(R.color.spinner_text_color_ask_enabled), 2, 2 + countSize));
            } else {
                scanSubTitle.setText(R.string.bill_scan_layout_subtitle_safe);
            }
        }

        // This row highlights from index 0 instead of 2: a count of 5 colors only the first
        // character.
        if (netwareSubTitle != null) {
            if (netwareProblemCount > 0) {
                int countSize = (String.valueOf(netwareProblemCount)).length();
                netwareSubTitle.setText(CommonMethods.highlightText(getString(R.string.bill_netware_layout_subtitle_unsafe, netwareProblemCount),
                        getResources().getColor(R.color.spinner_text_color_ask_enabled), 0, countSize));
            } else {
                netwareSubTitle.setText(R.string.bill_netware_layout_subtitle_safe);
            }
        }

        if (callwareSubTitle != null) {
            if (callwareProblemCount > 0) {
                int countSize = (String.valueOf(callwareProblemCount)).length();
                callwareSubTitle.setText(CommonMethods.highlightText(getString(R.string.bill_callware_layout_subtitle_unsafe, callwareProblemCount),
                        getResources().getColor(R.color.spinner_text_color_ask_enabled), 2, 2 + countSize));
            } else {
                callwareSubTitle.setText(R.string.bill_callware_layout_subtitle_safe);
            }
        }

        if (smswareSubTitle != null) {
            if (smswareProblemCount > 0) {
                int countSize = (String.valueOf(smswareProblemCount)).length();
                smswareSubTitle.setText(CommonMethods.highlightText(getString(R.string.bill_smsware_layout_subtitle_unsafe, smswareProblemCount),
                        getResources().getColor(R.color.spinner_text_color_ask_enabled), 2, 2 + countSize));
            } else {
                smswareSubTitle.setText(R.string.bill_smsware_layout_subtitle_safe);
            }
        }
    }

    /**
     * Each row counts its own fixed type group with the same three flags that BillScanFragment
     * passes; the scan row queries two types together.
     */
    private void loadProblemCounts() {
        scanProblemCount = scanManager.countMatching(new Integer[]{16, 128}, true, false, true);
        netwareProblemCount = scanManager.countMatching(new Integer[]{256}, true, false, true);
        callwareProblemCount = scanManager.countMatching(new Integer[]{32}, true, false, true);
        smswareProblemCount = scanManager.countMatching(new Integer[]{64}, true, false, true);
    }

    @Override
    public void onFinished() {
        loadProblemCounts();

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSubtitles();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_bill_scan:
            BehaviorDb.getInstance(context).sendNumRecord("1013011");

            Intent intent = new Intent(context, ScanActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            break;

        case R.id.layout_netware_monitor:
            BehaviorDb.getInstance(context).sendNumRecord("1013002");

            Intent intent2 = new Intent(context, TrafficRankingActivity.class);
            intent2.putExtra("traffic_ranking_entry_key", 1);
            startActivity(intent2);
            break;

        case R.id.layout_callware_monitor:
            BehaviorDb.getInstance(context).sendNumRecord("1013006");

            // The call and SMS rows open the same PermissionApplications screen and differ only in
            // the action_perm_type extra, 0 for the call row and 1 for the SMS row.
            Intent intent3 = new Intent(context, PermissionApplications.class);
            intent3.putExtra("entry_key_privacy_protection", 1);
            intent3.putExtra("action_perm_type", 0);
            startActivity(intent3);
            break;

        case R.id.layout_smsware_monitor:
            BehaviorDb.getInstance(context).sendNumRecord("1013009");

            Intent intent4 = new Intent(context, PermissionApplications.class);
            intent4.putExtra("entry_key_privacy_protection", 1);
            intent4.putExtra("action_perm_type", 1);
            startActivity(intent4);
            break;
        default:
            break;
        }
    }

    @Override
    public void onChanged() {
        // Counts load on the calling thread; the subtitles are refreshed through runOnUiThread and
        // skipped when getActivity() is null.
        loadProblemCounts();

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSubtitles();
                }
            });
        }
    }
}
