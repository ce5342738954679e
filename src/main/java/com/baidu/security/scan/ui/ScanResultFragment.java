/*
 * Shows scan results by swapping between ResultState objects. A placeholder routes on first show,
 * a cached list state displays found risks, and a lazily built no-risk state covers a clean scan.
 * Only one state is current, and each switch hides the old state before showing the new one. Risk
 * updates from the scan manager arrive through onRiskUpdated and are posted to the UI thread,
 * where the current state refreshes and may switch itself. Scan time and type come from the
 * fragment arguments.
 */
package com.baidu.security.scan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.security.R;
import com.baidu.security.scan.ScanCallback;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.RiskListAdapter;

public class ScanResultFragment extends Fragment implements View.OnClickListener, ScanCallback {
    /**
     * Codes sent to the state listener. 0 comes from the no-risk state, 1 from the list state when
     * it has no entries, and 2 from the list state when it has entries.
     */
    public static int STATE_EMPTY = 0;
    public static int STATE_PREPARE = 1;
    public static int STATE_LIST = 2;
    public ScanManager scanManager;
    RiskListAdapter resultAdapter;
    /**
     * Scan duration in milliseconds, from the "ScanTime" argument; NoRiskResultState may negate it
     * in place.
     */
    long scanTime;
    int scanType;
    boolean showIcons;
    ResultState listState;
    protected ResultState currentState = null;
    protected ResultState noRiskState;
    /**
     * Risk types the results are filtered by. It defaults to the scan manager's priority list and
     * must be set before the view is created to affect the first routing and the adapter.
     */
    public Integer[] scanTypes = ScanManager.SCAN_MODE_PRIORITIES;
    public ResultStateListener stateListener;

    public final void showLoadingState() {
        if (currentState != null) currentState.hide();
        // Replaces the current state with a new placeholder, which immediately routes to the list
        // or no-risk state.
        currentState = new PlaceholderResultState(this, getView());
        currentState.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_result_layout, container, false);
        scanManager.addListener(this);
        // The placeholder receives the freshly inflated view because getView() still returns null
        // at this point.
        currentState = new PlaceholderResultState(this, view);
        currentState.show();

        return view;
    }

    /**
     * Overridable hook that lets subclasses supply their own no-risk state.
     */
    protected ResultState createNoRiskState(View view) {
        return new NoRiskResultState(this, view);
    }

    public final void setStateListener(ResultStateListener listener) {
        stateListener = listener;
    }

    public final void setShowIcons(boolean show) {
        showIcons = show;
    }

    public final void setScanTypes(Integer[] types) {
        scanTypes = types;
    }

    protected final void switchState(View view) {
        // Built from the first view passed in. Later calls reuse it until the view is destroyed.
        if (noRiskState == null) noRiskState = createNoRiskState(view);
        if (currentState != null) currentState.hide();
        currentState = noRiskState;
        currentState.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView registers for risk updates. onDestroyView unregisters, so the two must stay paired.
        scanManager  = ScanManager.getInstance(getActivity());
        if (getArguments() != null) {
            scanTime = getArguments().getLong("ScanTime");
            scanType = getArguments().getInt("ScanType");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (resultAdapter != null) resultAdapter.refreshIgnored();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (currentState != null) currentState.hide();
        // Clearing the no-risk state makes the next view build a new one against its own layout.
        noRiskState = null;
        if (resultAdapter != null) resultAdapter.resetScanState();
        scanManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_result_ok_btn:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onRiskUpdated() {
        // Posted to the UI thread so that state changes touch views only there; the current state
        // is read when the runnable runs, not when it is posted.
        getActivity().runOnUiThread(new ShowResultRunnable(this));
    }
}
