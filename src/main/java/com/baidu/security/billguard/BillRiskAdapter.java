/*
 * A scan result fragment for bill risks whose no-risk state is a BillRiskHolder, limited to the
 * scan types it is given.
 */
package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ui.ResultState;
import com.baidu.security.scan.ui.ScanResultFragment;

/**
 * Scan result list restricted to the given scan types.
 */
public final class BillRiskAdapter extends ScanResultFragment {
    /**
     * Set from the no-risk view by BillRiskHolder's constructor, which show() later hides.
     */
    View noRiskLayout;

    public BillRiskAdapter() {
        super();
        // Covers every type in ScanManager.SCAN_PRIORITIES. ScanActivity instead passes {128, 16}.
        scanTypes = ScanManager.SCAN_PRIORITIES;
    }

    public BillRiskAdapter(Integer[] scanTypes) {
        super();
        this.scanTypes = scanTypes;
    }

    @Override
    protected final ResultState createNoRiskState(final View view) {
        return new BillRiskHolder(this, view);
    }
}
