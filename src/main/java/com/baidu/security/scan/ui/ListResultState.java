/*
 * Result state that lists found risks in a ListView, using a RiskListAdapter it creates and stores
 * on the owning fragment. Showing or refreshing it reports STATE_LIST or STATE_PREPARE to the
 * fragment's listener, depending on whether the scan manager has entries for the fragment's scan
 * types, and then refreshes the adapter.
 */
package com.baidu.security.scan.ui;

import android.view.View;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.scan.RiskListAdapter;

final class ListResultState implements ResultState {
    final ScanResultFragment owner;
    ListView listView;

    public ListResultState(ScanResultFragment owner, View view) {
        this.owner = owner;
        listView = (ListView) view.findViewById(R.id.scan_result_listview);
        // Stored on the fragment so that its onPause and onDestroyView can still reach the adapter
        // after this state is replaced.
        owner.resultAdapter = new RiskListAdapter(owner.getActivity());
        owner.resultAdapter.setExpandable(owner.showIcons);
        owner.resultAdapter.setRiskTypes(owner.scanTypes);
        listView.setAdapter(owner.resultAdapter);
    }

    @Override
    public final void show() {
        if (listView != null) listView.setVisibility(View.VISIBLE);
        refresh();
    }

    @Override
    public final void refresh() {
        if (owner.stateListener != null) {
            // When the entries for the current scan types become empty, this reports STATE_PREPARE
            // while the list itself stays visible.
            if (owner.scanManager.hasEntries(owner.scanTypes)) {
                owner.stateListener.onStateChanged(ScanResultFragment.STATE_LIST);
            } else {
                owner.stateListener.onStateChanged(ScanResultFragment.STATE_PREPARE);
            }
        }
        if (owner.resultAdapter != null) owner.resultAdapter.refresh();
    }

    @Override
    public final void hide() {
        if (listView != null) listView.setVisibility(View.GONE);
        if (owner.resultAdapter != null) owner.resultAdapter.reset();
    }
}
