/*
 * Loads threat descriptions for a scanned file's packages in the background, then fills the detail
 * screen for that file. doInBackground builds the activity's virusMap, keyed by package, holding a
 * local description, a cloud one, or an empty string, and reports whether there was anything to
 * read. onPostExecute either closes the screen or sets the name, size, risk labels and buttons and
 * adds one detail row per map entry. The loading dialog is shown in onPreExecute and dismissed on
 * success.
 */
package com.baidu.security.scan.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.ThreatInfoStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class ScanDetailPopulateTask extends AsyncTask {
    ScanDetailPopulateTask(ScanResultDetailActivity scanresultdetailactivity) {
        activity = scanresultdetailactivity;
    }

    ScanDetailPopulateTask(ScanResultDetailActivity scanresultdetailactivity, byte b) {
        this(scanresultdetailactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean flag = false;
        // A null scan result or a null package list both fail, and the screen then closes in
        // onPostExecute.
        if (activity.scanResult == null) {
            flag = false;
        } else if (activity.scanResult.packages == null) {
            flag = false;
        } else {
            ThreatInfoStore threatinfostore = new ThreatInfoStore(activity);
            activity.virusMap = new HashMap();
            String[] packages = activity.scanResult.packages;
            int length = packages.length;
            // Local description first, then the cloud one, else an empty one
            for (int i = 0; i < length; i++) {
                String s = packages[i];
                String s1 = threatinfostore.queryThreatDescription(s);
                if (TextUtils.isEmpty(s1)) {
                    s1 = (new CloudScanEngine(activity, null)).getRatingDescription(s);
                    if (TextUtils.isEmpty(s1)) {
                        s1 = "";
                    }
                }
                activity.virusMap.put(s, s1);
            }

            flag = true;
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        boolean flag = ((Boolean)obj).booleanValue();
        if (!flag) {
            activity.finish();
            activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            return;
        }
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.contentScroll.setVisibility(View.VISIBLE);
        // Name and size come from the file on disk; File.length() is 0 when the file does not
        // exist, so a missing file shows a zero size.
        File file = new File(activity.scanResult.appInfo.filePath);
        activity.nameText.setText(file.getName());
        // The size reads as the localized "size" label followed by the byte count formatted by
        // formatTraffic.
        activity.sizeText.setText((new StringBuilder()).append(activity.getString(R.string.size)).append(CommonUtils.formatTraffic(activity, file.length())).toString());
        activity.versionText.setVisibility(View.GONE);
        // Only risk type 2 sets a text color (#ff6009), and it leaves the list title untouched;
        // types 4 and 16 share the high risk labels; any other type keeps whatever the views
        // already show.
        switch (activity.scanResult.riskType) {
            case 2:
                activity.riskText.setText(activity.getResources().getString(R.string.low_risk));
                activity.suggestText.setText(R.string.delete);
                activity.riskText.setTextColor(Color.parseColor("#ff6009"));
                break;
            case 4:
            case 16:
                activity.riskText.setText(activity.getResources().getString(R.string.high_risk_app));
                activity.suggestText.setText(R.string.delete);
                activity.virusListTitle.setText(R.string.risk_list_title);
                break;
            case 8:
                activity.riskText.setText(activity.getResources().getString(R.string.malware));
                activity.suggestText.setText(R.string.delete);
                activity.virusListTitle.setText(R.string.virus_list_title);
                break;
            case 128:
                activity.riskText.setText(activity.getResources().getString(R.string.charge_app));
                activity.suggestText.setText(R.string.delete);
                activity.virusListTitle.setText(R.string.virus_list_title);
                break;
            default:
                break;
        }
        // The detail view acts on a file here: the ignore button is hidden and the uninstall
        // button is relabelled as delete.
        activity.ignoreButton.setVisibility(View.GONE);
        activity.uninstallButton.setText(R.string.delete);
        activity.uninstallButton.setVisibility(View.VISIBLE);
        activity.iconView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_file));
        LayoutInflater layoutinflater = activity.getLayoutInflater();
        // HashMap order is unspecified, so rows may not follow the order of the package array.
        for (Object item : activity.virusMap.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            View view = layoutinflater.inflate(R.layout.scan_result_detail_item, null);
            TextView textview = (TextView)view.findViewById(R.id.scan_result_detail_virus_name);
            TextView textview1 = (TextView)view.findViewById(R.id.scan_result_detail_virus_des);
            textview.setText((CharSequence)entry.getKey());
            textview1.setText((CharSequence)entry.getValue());
            // A row with an empty description hides its description line and shows only the
            // package name.
            if (TextUtils.isEmpty((CharSequence)entry.getValue())) {
                textview1.setVisibility(View.GONE);
            }
            activity.detailList.addView(view);
        }
        super.onPostExecute(Boolean.valueOf(flag));
    }

    @Override
    protected final void onPreExecute() {
        try {
            // Showing is skipped when the activity is finishing or the dialog is already up; a
            // failure to show is printed and the task continues.
            if (!activity.isFinishing() && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPreExecute();
    }

    final ScanResultDetailActivity activity;
}
