/*
 * No-risk result state for BillRiskAdapter. show() reports STATE_EMPTY to the adapter's state
 * listener and shows the inherited no-risk layout. It hides the adapter's type layout and the
 * classify text, then fills the list with a new ScanResultAdapter whose mode depends on how many
 * scan types the adapter covers.
 */
package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.scan.ScanResultAdapter;
import com.baidu.security.scan.ui.NoRiskResultState;
import com.baidu.security.scan.ui.ScanResultFragment;

public final class BillRiskHolder extends NoRiskResultState {

    final BillRiskAdapter adapter;

    public BillRiskHolder(BillRiskAdapter adapter2, final View view) {
        super(adapter2, view);
        adapter = adapter2;
        // Hands the type layout to the adapter so that show() can reach it through
        // adapter.noRiskLayout.
        adapter2.noRiskLayout = view.findViewById(R.id.scan_result_no_risk_type_layout);
    }

    @Override
    public final void show() {
        // When the inherited layout is null, nothing happens, not even the listener call.
        if (noRiskLayout != null) {
            if (adapter.stateListener != null) {
                adapter.stateListener.onStateChanged(ScanResultFragment.STATE_EMPTY);
            }
            noRiskLayout.setVisibility(View.VISIBLE);
            adapter.noRiskLayout.setVisibility(View.GONE);
            classifyText.setVisibility(View.GONE);
            noRiskAdapter = new ScanResultAdapter(adapter.getActivity());

            // A list of two or fewer types, such as ScanActivity's {128, 16}, selects mode 3.
            // Longer lists select mode 2.
            int resultMode = adapter.scanTypes.length <= 2 ? 3
                    : 2;
            noRiskAdapter.setResultMode(resultMode);
            noRiskAdapter.setVirusCount(adapter.scanManager.getAdwareCount());
            listView.setAdapter(noRiskAdapter);
        }
    }
}
