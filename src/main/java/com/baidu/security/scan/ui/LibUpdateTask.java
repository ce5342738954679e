/*
 * Checks for a scan-library update off the main thread and shows the result on a
 * ScanPrepareFragment. onPreExecute shows a loading dialog and records the local library version.
 * doInBackground asks AcsUtil for an update status code. onPostExecute dismisses the dialog and
 * compares the new local version with the recorded one. All the state it touches belongs to the
 * fragment: the dialog, the version label, the badge and the preference-backed library manager.
 */
package com.baidu.security.scan.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.acs.AcsUtil;
import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.service.BaiduService;

final class LibUpdateTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Local library version recorded in onPreExecute, before the check runs; onPostExecute
     * compares against it to tell a real change from no change.
     */
    private String version;
    final ScanPrepareFragment fragment;

    LibUpdateTask(ScanPrepareFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // Returns null when the fragment is detached, so onPostExecute skips everything except
        // dismissing the dialog.
        return fragment.getActivity() == null ? null :
                AcsUtil.checkUpdateLibrary(fragment.getActivity(), fragment.handler, true);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // The dialog was created in onPreExecute, so it is non-null here; it is dismissed whatever
        // the result.
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (result != null && fragment.getActivity() != null) {
            if (result == 2
                    || result == 4) {
                String currentVersion = fragment.libManager.getLocalLibVersion();
                // For codes 2 and 4, an unchanged version string means nothing new was installed,
                // so only a toast appears. Otherwise the stored need-scan marks are cleared and a
                // full app scan is started through the service.
                if (currentVersion.equals(version)) {
                    CommonUtils.showToastById(fragment.getActivity(), R.string.update_already_latest);
                } else {
                    CommonUtils.showToastById(fragment.getActivity(), R.string.update_lib_success);
                    new AppInfoStore(fragment.getActivity()).clearNeedScan();
                    fragment.getActivity().startService(new Intent(fragment.getActivity(),
                            BaiduService.class).setAction("action_scan_all_app"));
                }
            }
            // status 1: no network
            if (result == 1) {
                CommonUtils.showToast(fragment.getActivity() == null ? fragment.context :
                        fragment.getActivity(), fragment.context.getString(R.string.traffic_toast_no_network));
            }
            if (fragment.libVersionText != null) {
                if (result == 2
                        || result == 4) {
                    // Codes 2 and 4 show the latest-version label and hide the badge. Code 3 shows
                    // the older-version label and shows the badge. Any other code leaves both
                    // views as they were.
                    fragment.libVersionText.setText(fragment.getString(R.string.latest_lib_version, fragment.libManager.getLocalLibVersion()));
                    if (fragment.newBadge != null) fragment.newBadge.setVisibility(View.GONE);
                } else if (result == 3) {
                    fragment.libVersionText.setText(fragment.getString(R.string.last_lib_version, fragment.libManager.getLocalLibVersion()));
                    if (fragment.newBadge != null) fragment.newBadge.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is stored on the fragment so that onDestroyView can dismiss it if the view
        // goes away during an update.
        fragment.progressDialog = DialogUtils.createLoadingDialog(fragment.getActivity(), null,
                fragment.getString(R.string.updating), new UpdateCancelListener(this));
        fragment.progressDialog.setOnKeyListener(new UpdateKeyListener(this));
        try {
            // show() is wrapped in a try because the activity may be closing; a failure is only
            // printed, and the task still records the version and runs.
            if (!fragment.getActivity().isFinishing() && !fragment.progressDialog.isShowing()) {
                fragment.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        version = fragment.libManager.getLocalLibVersion();
        super.onPreExecute();
    }
}
