/*
 * Shows the local scan-library version and an update badge on the scan preparation screen, and
 * lets the user start a library update. onCreate builds the preference store from the application
 * context. onCreateView inflates the layout and wires three clickable areas, and onResume rewrites
 * the version text and badge from the stored update status. Clicking the update area runs
 * UpdateLibTask, which shows a progress dialog, calls AcsUtil.checkUpdateLibrary off the main
 * thread, then shows a toast with the outcome and refreshes the same text and badge. Every click,
 * including the update click, is then forwarded to the registered OnPrepareClickListener.
 */
package com.baidu.security.scan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.acs.AcsUtil;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.service.BaiduService;

public class ScanPrepareFragment extends Fragment implements View.OnClickListener {

	/**
	 * Preference store that supplies the local library version and the last update status; it is
	 * created in onCreate, so initViews and onResume depend on onCreate having run first.
	 */
	private AppPreferences libraryManager = null;
	private Context context;

	private TextView versionText;
	private ImageView updateBadge;
	private LoadingDialog progressDialog;
	private View scanAllView;
	private View uploadView;
	private View updateView;
	private OnPrepareClickListener listener;
	/**
	 * Bound to the looper of the thread that constructs the fragment, and handed to
	 * AcsUtil.checkUpdateLibrary during an update.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives the activity; it backs the preference store and is used
		// for the no-network toast text.
		context = getActivity().getApplicationContext();
		libraryManager = new AppPreferences(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				com.baidu.security.R.layout.scan_prepare_layout, container,
				false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both values are read again on every resume, so this replaces the text and the hidden
		// badge that initViews set.
		String version = libraryManager.getLocalLibVersion();
		int updateScanlibStatus = libraryManager.getUpdateScanlibStatus();

		// for these update statuses no newer library is flagged
		if (updateScanlibStatus == 5
				|| updateScanlibStatus == 4
				|| updateScanlibStatus == 2
				|| updateScanlibStatus == 1) {
			// In this branch a stored version of "0" leaves the text as it was, while the else
			// branch below shows the version whatever it is.
			if (!version.equals("0") && versionText != null) {
				versionText.setText(getString(
						com.baidu.security.R.string.latest_lib_version, version));
			}
			if (updateBadge != null) {
				updateBadge.setVisibility(View.GONE);
			}

		} else {
			// Any status outside the list above, such as 3 or 0, shows the last-version string and
			// makes the badge visible.
			if (versionText != null) {
				versionText.setText(getString(
						com.baidu.security.R.string.last_lib_version, version));
			}
			if (updateBadge != null) {
				updateBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The progress dialog belongs to the activity window, so it is dismissed here to keep it
		// from staying on screen after this view is gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroyView();
	}

	private void initViews(View view) {

		// Later code null-checks these two views, while the three click targets below are used
		// without a check.
		versionText = (TextView) view
				.findViewById(com.baidu.security.R.id.text_update_lib_des);
		updateBadge = (ImageView) view.findViewById(com.baidu.security.R.id.tv_scan_menu_update_lib_new);

		scanAllView = view.findViewById(com.baidu.security.R.id.layout_scan_all);
		uploadView = view.findViewById(com.baidu.security.R.id.layout_scan_upload);
		updateView = view.findViewById(com.baidu.security.R.id.layout_scan_update);

		scanAllView.setOnClickListener(this);
		uploadView.setOnClickListener(this);
		updateView.setOnClickListener(this);


		// Initial state before onResume: the latest-version string is shown only when the stored
		// version is not "0", and the badge is hidden.
		String version = this.libraryManager.getLocalLibVersion();
		if (!version.equals("0") && this.versionText != null) {
			this.versionText.setText(getString(
					com.baidu.security.R.string.latest_lib_version, version));
		}
		if (this.updateBadge != null)
			this.updateBadge.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

		// Only the update area has behaviour of its own here; clicks on scan-all and upload are
		// handled only by the listener below, which also receives the update click after the task
		// starts.
		switch (v.getId()) {
		case com.baidu.security.R.id.layout_scan_update:
			new UpdateLibTask().execute();
			break;
		default:
			break;
		}
		if(listener != null){
			listener.onClick3(v);
		}

	}

	public void setListener(OnPrepareClickListener listener) {
		this.listener = listener;
	}

	public interface OnPrepareClickListener{

		public void onClick3(View v);
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and updateLib runs on a background
	 * thread; the Integer result is null when no activity was attached.
	 */
	private class UpdateLibTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Version read before the update; it is compared afterwards to tell whether a success
		 * status actually changed the library.
		 */
		String latestVersion;

		@Override
		protected Integer doInBackground(Void... params) {
			return updateLib(params);
		}

		@Override
		protected void onPostExecute(Integer updateResult) {
			handleUpdateResult(updateResult);
		}

		@Override
		protected void onPreExecute() {

			// The cancel listener and the back-key listener only dismiss the dialog. The task
			// keeps running and onPostExecute still handles its result. Because the key listener
			// returns false, the back event also goes on to default handling.
			progressDialog = DialogFactory.createTitledDialog(getActivity(),
					null, getString(com.baidu.security.R.string.updating),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return false;
				}
			});
			try {
				// show is skipped when the activity is finishing or the dialog is already up; any
				// exception from showing it is printed and swallowed, so the task still proceeds.
				if (!getActivity().isFinishing() && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.latestVersion = libraryManager.getLocalLibVersion();
			super.onPreExecute();
		}

		protected Integer updateLib(Void... params) {
			// Stays null when the fragment has no activity, and handleUpdateResult then reports
			// nothing.
			Integer updateLibraryResult = null;
			if (getActivity() != null) {
				updateLibraryResult = AcsUtil.checkUpdateLibrary(getActivity(),
						handler, true);
			}
			return updateLibraryResult;
		}

		protected void handleUpdateResult(Integer updateResult) {
			// The dialog is dismissed first, so it closes even when the result is null or the
			// fragment is detached.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (updateResult != null && getActivity() != null) {
				// For statuses 2 and 4 the toast depends on the version. With "12" before and "12"
				// after, the already-latest toast is shown. With "12" then "13", the success toast
				// is shown, onEnd is called on a new AppInfoStore and BaiduService is started with
				// action_scan_all_app.
				if (updateResult == 2
						|| updateResult == 4) {
					String newVersion = libraryManager.getLocalLibVersion();
					if (newVersion.equals(this.latestVersion)) {
						CommonMethods.showToastResId(getActivity(),
								com.baidu.security.R.string.update_already_latest);
					} else {
						CommonMethods.showToastResId(getActivity(),
								com.baidu.security.R.string.update_lib_success);
						new AppInfoStore(getActivity()).onEnd();
						getActivity().startService(
								new Intent(getActivity(), BaiduService.class)
										.setAction("action_scan_all_app"));
					}
				}
				// Status 1 shows the no-network toast.
				if (updateResult == 1) {
					CommonMethods.showToast(
							(getActivity() == null ? context : getActivity()),
							context.getString(com.baidu.security.R.string.traffic_toast_no_network));
				}

				if (versionText != null) {
					// Statuses 2 and 4 match onResume's latest-version state and status 3 matches
					// its last-version state; any other status leaves the text and badge as they
					// were.
					if (updateResult == 2
							|| updateResult == 4) {
						versionText.setText(getString(
								com.baidu.security.R.string.latest_lib_version,
								libraryManager.getLocalLibVersion()));
						if (updateBadge != null) {
							updateBadge.setVisibility(View.GONE);
						}
					} else if (updateResult == 3) {
						versionText.setText(getString(
								com.baidu.security.R.string.last_lib_version,
								libraryManager.getLocalLibVersion()));
						if (updateBadge != null) {
							updateBadge.setVisibility(View.VISIBLE);
						}
					}
				}

				super.onPostExecute(updateResult);
			}
		}
	}

}
