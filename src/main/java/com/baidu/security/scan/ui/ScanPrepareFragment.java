/*
 * Screen shown before a scan. It offers scan-all, upload and library-update entries and shows the
 * local scan-library version with a "new" badge. onCreate must run before onCreateView because it
 * builds the preference-backed libManager that onCreateView and onResume both read. Clicking the
 * update entry starts a LibUpdateTask, which reads and writes this fragment's package-private
 * dialog, handler, version label and badge. Every click is also passed to the registered
 * ScanPrepareListener.
 */
package com.baidu.security.scan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.prefs.AppPrefs;

public final class ScanPrepareFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onCreate; reading the version before then would throw.
     */
    AppPrefs libManager = null;
    Context context;
    LoadingDialog progressDialog;
    /**
     * Created when the fragment is constructed and passed to the library check in LibUpdateTask.
     */
    Handler handler = new Handler();
    TextView libVersionText;
    ImageView newBadge;
    private View scanAllView;
    private View uploadView;
    private View updateView;
    private ScanPrepareListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_prepare_layout, container, false);
        libVersionText = (TextView) view.findViewById(R.id.text_update_lib_des);
        newBadge = (ImageView) view.findViewById(R.id.tv_scan_menu_update_lib_new);
        scanAllView = view.findViewById(R.id.layout_scan_all);
        uploadView = view.findViewById(R.id.layout_scan_upload);
        updateView = view.findViewById(R.id.layout_scan_update);
        scanAllView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        updateView.setOnClickListener(this);

        String libVersion = libManager.getLocalLibVersion();
        // A stored version of "0" leaves the label with its layout text. The badge starts hidden
        // until onResume reads the update status.
        if (!libVersion.equals("0") && libVersionText != null) {
            libVersionText.setText(getString(R.string.latest_lib_version, libVersion));
        }
        if (newBadge != null) newBadge.setVisibility(View.GONE);
        return view;
    }

    public final void setListener(ScanPrepareListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        libManager = new AppPrefs(context);
    }

    @Override
    public final void onResume() {
        super.onResume();
        String libVersion = libManager.getLocalLibVersion();
        // Any status outside the listed four, such as 3, shows the older-version label with the
        // badge. Unlike the current-version branch, this branch sets the label even when the
        // version is "0".
        int updateStatus = libManager.getUpdateScanlibStatus();
        // statuses 5, 4, 2 and 1 show the library as current
        if (updateStatus == 5
                || updateStatus == 4
                || updateStatus == 2
                || updateStatus == 1) {
            if (!libVersion.equals("0") && libVersionText != null) {
                libVersionText.setText(getString(R.string.latest_lib_version, libVersion));
            }
            if (newBadge != null) newBadge.setVisibility(View.GONE);
        } else {
            if (libVersionText != null) {
                libVersionText.setText(getString(R.string.last_lib_version, libVersion));
            }
            if (newBadge != null) newBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView() {
        // Dismissed here so that a running update does not leave its dialog attached to a
        // destroyed view.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_scan_update:
                // Each tap creates and runs a new update task.
                new LibUpdateTask(this).execute();
                break;

            default:
                break;
        }
        // The listener receives update clicks too, after the task has started.
        if (listener != null) {
            listener.onViewClicked(v);
        }
    }
}
