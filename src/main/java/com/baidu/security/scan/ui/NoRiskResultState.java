/*
 * Result state for a scan that found no risks. It reveals the no-risk layout, labels the scan
 * kind, prints the scan duration and fills a summary list with per-category counts from the scan
 * manager. It reports STATE_EMPTY to the fragment's listener when shown. If risks appear later,
 * refresh hands control to the fragment's list state and creates that state on first need. The
 * class is public with protected fields, so the fragment's createNoRiskState can return a
 * subclass.
 */
package com.baidu.security.scan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.scan.ScanResultAdapter;

public class NoRiskResultState implements ResultState {
    final ScanResultFragment owner;
    protected ListView listView;
    protected LinearLayout noRiskLayout;
    protected TextView classifyText;
    private TextView durationText;
    protected ScanResultAdapter noRiskAdapter;

    public NoRiskResultState(ScanResultFragment owner, View view) {
        this.owner = owner;
        noRiskLayout = (LinearLayout) view.findViewById(R.id.no_risk_layout);
        classifyText = (TextView) view.findViewById(R.id.scan_classify_content);
        durationText = (TextView) view.findViewById(R.id.scan_long_content);
        listView = (ListView) view.findViewById(R.id.scan_result_no_risk_listview);
    }

    @Override
    public void show() {
        // When the inflated view has no no-risk layout, everything is skipped, including the
        // listener call.
        if (noRiskLayout != null) {
            if (owner.stateListener != null) {
                owner.stateListener.onStateChanged(ScanResultFragment.STATE_EMPTY);
            }
            noRiskLayout.setVisibility(View.VISIBLE);

            // Only scan types 0 and 1 set a label; any other value leaves classifyText unchanged.
            if (owner.scanType == 0) {
                classifyText.setText(R.string.fast_scan);
            } else if (owner.scanType == 1) {
                classifyText.setText(R.string.all_scan);
            }

            if (owner.scanTime == 0) {
                durationText.setText(owner.getString(R.string.scan_minutes,
                        String.valueOf(0)) + owner.getString(R.string.scan_seconds, String.valueOf(0)));
            } else {
                // A negative time is negated in place on the fragment, so later shows read the
                // positive value.
                if (owner.scanTime < 0) {
                    owner.scanTime = 0 - owner.scanTime;
                }
                // Milliseconds are split into whole minutes and leftover seconds. For example,
                // 125000 gives 2 min 5 s, 120000 gives minutes only and 45000 gives seconds only.
                // A nonzero time under one second, such as 500, sets no text.
                long min = owner.scanTime / 1000 / 60;
                int s = (int) ((owner.scanTime / 1000) % 60);

                if (min > 0) {
                    if (s > 0) {
                        durationText.setText(owner.getString(R.string.scan_minutes,
                                String.valueOf(min)) + owner.getString(R.string.scan_seconds, String.valueOf(s)));
                    } else {
                        durationText.setText(owner.getString(R.string.scan_minutes,
                                String.valueOf(min)));
                    }
                } else if (s > 0) {
                    durationText.setText(owner.getString(R.string.scan_seconds, String.valueOf(s)));
                }
            }

            // A new adapter is built on each show, with counts read from the scan manager at that
            // moment.
            noRiskAdapter = new ScanResultAdapter(owner.getActivity());
            noRiskAdapter.setResultMode(owner.scanType);
            noRiskAdapter.setVirusCount(owner.scanManager.getAdwareCount());
            noRiskAdapter.setAdCount(owner.scanManager.getVirusCount());
            noRiskAdapter.setPrivacyCount(owner.scanManager.getFakeCount());
            noRiskAdapter.setTrojanCount(owner.scanManager.getRiskCount());

            listView.setAdapter(noRiskAdapter);
        }
    }

    @Override
    public final void refresh() {
        if (owner.scanManager.hasEntries(owner.scanTypes)) {
            // risks were found meanwhile: switch to the list state
            View view = owner.getView();
            // The list state is cached on the fragment and shared with PlaceholderResultState;
            // whichever needs it first creates it.
            if (owner.listState == null) owner.listState = new ListResultState(owner, view);
            if (owner.currentState != null) owner.currentState.hide();
            owner.currentState = owner.listState;
            owner.currentState.show();
        }
    }

    @Override
    public final void hide() {
        // The adapter is detached here and show builds a new one, so stale counts are never
        // displayed.
        listView.setAdapter(null);
        if (noRiskLayout != null) noRiskLayout.setVisibility(View.GONE);
    }
}
