/*
 * Shows the no-risk state of a scan result for a chosen set of risk types, reusing the parent
 * fragment and swapping in its own presenter. The presenter stores the no-risk layout on the
 * fragment when it is built, and show() later hides it and fills the list with a summary.
 */
package com.baidu.security.billguard;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.SummaryAdapter;
import com.baidu.security.scan.fragment.ScanResultFragment;

public class BillResultFragment extends ScanResultFragment{
	
	private View noRiskLayout;
	/**
	 * Falls back to ScanManager.SECONDARY_RISK_TYPES when no types are given.
	 */
	public BillResultFragment(){
		super();
		riskTypes = ScanManager.SECONDARY_RISK_TYPES;
	}
	
	public BillResultFragment(Integer[] riskTypes){
		super();
		this.riskTypes = riskTypes;
	}
	
	@Override
	protected ResultPresenter createNoRiskPresenter(View view) {
		return new ResultHolder(view);
	}
	
	protected class ResultHolder extends NoRiskPresenter{
		public ResultHolder(View view) {
			super(view);
			// show() relies on this lookup having run first.
			noRiskLayout = view.findViewById(R.id.scan_result_no_risk_type_layout);
		}
		
		@Override
		public void show(){
			// Returns before notifying the listener when there is no result layout.
			if(null == resultLayout)
				return;
			if(resultListener != null)
				resultListener.onTypeChanged(TYPE_NONE);
			resultLayout.setVisibility(View.VISIBLE);
			BillResultFragment.this.noRiskLayout.setVisibility(View.GONE);
			classifyText.setVisibility(View.GONE);
			noRiskAdapter = new SummaryAdapter(getHostActivity());
			// Mode is 2 by default and 3 for two or fewer risk types, so 2 types give 3 and 4
			// types give 2.
			int mode = 2;
			if(riskTypes.length <= 2)
				mode = 3;
			noRiskAdapter.setDisplayMode(mode);
			noRiskAdapter.setFirstCount(scanManager.getFileCount());
			noRiskList.setAdapter(noRiskAdapter);
		}

	}

}
