/*
 * Shows the outcome of a scan by switching between presenters that share one inflated view.
 * onCreateView installs an EmptyPresenter, whose show immediately hands over to either the risk
 * list or the no-risk summary, depending on whether ScanManager reports risk items of the
 * configured types. The fragment registers with ScanManager as a change listener and refreshes the
 * current presenter on the UI thread after each change; the no-risk presenter switches to the list
 * once risks appear. ResultTypeListener is told which mode is on screen. The list adapter saves
 * results on pause and resets its scan data when the view is destroyed.
 */
package com.baidu.security.scan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanResultAdapter;
import com.baidu.security.scan.SummaryAdapter;

/**
 * 扫描时的结果展示类 处理列表的显示，无风险时内容的显示，及确定按钮的点击
 * 
 * 
 */
public class ScanResultFragment extends Fragment implements View.OnClickListener,ScanManager.ChangeListener {

	/**
	 * Values passed to ResultTypeListener.onTypeChanged: NONE comes from the no-risk summary, LIST
	 * when the list has risk items, and RISK when the list is on screen but no items of the risk
	 * types remain.
	 */
	public static int TYPE_NONE = 0;
	public static int TYPE_RISK = 1;
	public static int TYPE_LIST = 2;

	public interface ResultTypeListener {
		void onTypeChanged(int type);
	}
	
	/**
	 * show makes a presenter's views visible and fills them, refresh re-reads ScanManager state,
	 * and hide undoes show; only one presenter is current at a time.
	 */
	public interface ResultPresenter {
		void show();
		void refresh();
		void hide();
	}
	
	/**
	 * The presenter refreshed on ScanManager changes; each switch hides the previous presenter
	 * before showing the next.
	 */
	protected ResultPresenter currentPresenter = null;
	protected ResultPresenter noRiskPresenter;
	private ResultPresenter listPresenter;

	protected ScanManager scanManager;
	
	protected ResultTypeListener resultListener;
	/**
	 * Used for hasRiskItems checks and passed to the list adapter; setRiskTypes must be called
	 * before the list presenter is first built, because the adapter receives the value only in
	 * that constructor.
	 */
	protected Integer[] riskTypes = ScanManager.PRIMARY_RISK_TYPES;

	private int scanType;
	private long scanTime;
	private ScanResultAdapter resultAdapter;
	/**
	 * Passed to the list adapter's setExpandable when the list presenter is built.
	 */
	private boolean riskOnly;
	
	
	/**
	 * The list presenter is created once and reused, so the view argument matters only on the
	 * first call.
	 */
	private void showListPresenter(View view) {
		if (listPresenter == null) {
			listPresenter = new ListResultPresenter(view);
		}
		if (currentPresenter != null) {
			currentPresenter.hide();
		}
		currentPresenter = listPresenter;
		currentPresenter.show();
	}

	/**
	 * Protected, so a subclass can return its own presenter for the no-risk case.
	 */
	protected ResultPresenter createNoRiskPresenter(View view) {
		return new NoRiskPresenter(view);
	}

	protected void showNoRiskPresenter(View view) {
		if (noRiskPresenter == null) {
			noRiskPresenter = createNoRiskPresenter(view);
		}
		if (currentPresenter != null) {
			currentPresenter.hide();
		}
		currentPresenter = noRiskPresenter;
		currentPresenter.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroyView.
		this.scanManager = ScanManager.getInstance(getActivity());
		this.scanManager.registerChangeListener(this);
        // Without arguments, scanTime and scanType stay 0, which shows the fast-scan label and a
        // duration of zero minutes and zero seconds.
        if (getArguments() != null) {
            scanTime = getArguments().getLong("ScanTime");
            scanType = getArguments().getInt("ScanType");
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
		// The adapter exists only after the list presenter has been built.
		if(resultAdapter != null){
			resultAdapter.saveResultsAsync();
		}
	}
	
	public void showEmptyState() {
		if (currentPresenter != null) {
			currentPresenter.hide();
		}
		// Uses the fragment's current view, so it works only after onCreateView; the
		// EmptyPresenter then chooses between the list and the no-risk summary again.
		currentPresenter = new EmptyPresenter(this.getView());
		currentPresenter.show();
	}
	
	public void setRiskOnly(boolean riskOnly){
		this.riskOnly = riskOnly;
	}
	
	public void setRiskTypes(Integer[] riskTypes){
		this.riskTypes = riskTypes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scan_result_layout,
				container, false);
		// The EmptyPresenter never stays current, because its show replaces it with the list or
		// no-risk presenter.
		currentPresenter = new EmptyPresenter(view);
		currentPresenter.show();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hiding the list presenter releases its adapter, and resetScanData then clears the
		// adapter's scan data.
		if (currentPresenter != null) {
			currentPresenter.hide();
		}
		if(resultAdapter !=null){
			resultAdapter.resetScanData();
		}
		scanManager.unregisterChangeListener(this);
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

	public void setResultListener(ResultTypeListener listener) {
		resultListener = listener;
	}

	@Override
	public void onChanged() {
		// Presenters change views, so the refresh is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentPresenter != null) {
					currentPresenter.refresh();
				}
			}
		});
	}

	private class EmptyPresenter implements ResultPresenter {
		View view;
		public EmptyPresenter(View view) {
			this.view = view;
		}

		@Override
		public void show() {
			// The choice made here is not revisited by the list presenter, but the no-risk
			// presenter switches to the list on refresh.
			if(scanManager.hasRiskItems(riskTypes)) {
				showListPresenter(view);
			}else{
				showNoRiskPresenter(view);
			}
		}

		@Override
		public void refresh() {
			
		}

		@Override
		public void hide() {
			
		}
	}
	
	private class ListResultPresenter implements ResultPresenter {
		
		ListView listView;
		public ListResultPresenter(View view) {
			listView = (ListView) view.findViewById(R.id.scan_result_listview);
			// The adapter is stored in the fragment field so onPause and onDestroyView can reach
			// it; riskOnly and riskTypes are read only at this point.
			resultAdapter = new ScanResultAdapter(getActivity());
			resultAdapter.setExpandable(riskOnly);
			resultAdapter.setRiskTypes(riskTypes);
			listView.setAdapter(resultAdapter);
		}
		
		@Override
		public void refresh() {
			// Reports TYPE_LIST while items of riskTypes remain and TYPE_RISK once none are left;
			// the list stays on screen in both cases.
			if (resultListener != null) {
				if(scanManager.hasRiskItems(riskTypes)){
					resultListener.onTypeChanged(TYPE_LIST);
				}else{
					resultListener.onTypeChanged(TYPE_RISK);
				}
			}
			if (resultAdapter != null) {
				resultAdapter.refresh();
			}
		}

		@Override
		public void show() {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			refresh();
		}

		@Override
		public void hide() {
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if(resultAdapter != null){
				// release runs on every hide, and a later show calls refresh on the same adapter.
				resultAdapter.release();
			}
		}
	}

	public class NoRiskPresenter implements ResultPresenter {
		protected SummaryAdapter noRiskAdapter;
		protected LinearLayout noRiskLayout;
		protected TextView classifyText;
		private TextView longText;
		protected ListView noRiskList;

		public NoRiskPresenter(View view) {
			noRiskLayout = (LinearLayout) view.findViewById(R.id.no_risk_layout);
			classifyText = (TextView) view.findViewById(R.id.scan_classify_content);
			longText = (TextView) view.findViewById(R.id.scan_long_content);
			noRiskList = (ListView) view.findViewById(R.id.scan_result_no_risk_listview);
		}

		@Override
		public void refresh() {
			// Uses getView() because this presenter keeps no root view of its own.
			if(scanManager.hasRiskItems(riskTypes)){
				showListPresenter(getView());
			}
		}

		@Override
		public void show() {
			// Everything, including the listener callback, is skipped when the layout has no
			// no-risk container.
			if (noRiskLayout != null) {
				if(resultListener !=null){
					resultListener.onTypeChanged(TYPE_NONE);
				}
				noRiskLayout.setVisibility(View.VISIBLE);

				// scanType 0 and 1 select the fast-scan and full-scan labels, and any other value
				// leaves the label unchanged; the same value sets the summary adapter's display
				// mode.
				if (scanType == 0) {
					classifyText.setText(R.string.fast_scan);
				} else if (scanType == 1) {
					classifyText.setText(R.string.all_scan);
				}
				
				showScanDuration();

				// A new adapter is built on each show and filled with four counts from
				// ScanManager; hide detaches it from the list.
				noRiskAdapter = new SummaryAdapter(getActivity());
				noRiskAdapter.setDisplayMode(scanType);
				noRiskAdapter.setFirstCount(scanManager.getFileCount());
				noRiskAdapter.setThirdCount(scanManager.getInstalledCount());
				noRiskAdapter.setFourthCount(scanManager.getCloudCount());
				noRiskAdapter.setSecondCount(scanManager.getSystemCount());
				noRiskList.setAdapter(noRiskAdapter);
			}
		}
		
		@Override
		public void hide() {
			noRiskList.setAdapter(null);
			if (noRiskLayout != null) {
				noRiskLayout.setVisibility(View.GONE);
			}
		}

		private void showScanDuration() {
			// Zero shows zero minutes followed by zero seconds; other values are treated as
			// milliseconds.
			if (scanTime == 0) {
				String textMinute = getString(R.string.scan_minutes, String.valueOf(0));
				String textSecond = getString(R.string.scan_seconds, String.valueOf(0));
				StringBuilder builder = new StringBuilder();
				builder.append(textMinute);
				builder.append(textSecond);
				longText.setText(builder.toString());
			} else {
				// A negative duration is made positive, so -90000 becomes 90000.
				if (scanTime < 0) {
					scanTime = 0 - scanTime;
				}
				// For example, 125000 ms gives minute 2 and second 5 and shows both parts, while
				// 120000 gives 2 and 0 and shows only the minutes.
				long minute = scanTime / 1000 / 60;
				int second = (int) (scanTime / 1000 % 60);
				if (minute > 0) {
					String textMinute = getString(R.string.scan_minutes, String.valueOf(minute));
					if (second > 0) {
						StringBuilder sb = new StringBuilder();
						sb.append(textMinute);
						sb.append(getString(R.string.scan_seconds, String.valueOf(second)));
						longText.setText(sb.toString());
					} else {
						longText.setText(textMinute);
					}
				} else {
					// A nonzero duration under one second, such as 500 ms, gives 0 minutes and 0
					// seconds and leaves longText unchanged.
					if (second > 0) {
						longText.setText(getString(R.string.scan_seconds, String.valueOf(second)));
					}
				}
			}
		}
	}

}
