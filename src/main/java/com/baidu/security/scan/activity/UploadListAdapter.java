/*
 * List adapter for the upload screen. Each row shows an installed app's icon, label, file size and
 * version, plus an upload button. Rows come from a list of AppInfo items. getView looks up the
 * icon and label by package name, measures the file named by appVersion and uses signature as the
 * version text. extraCount decides whether the button is live, and a live button gets an
 * UploadClickListener bound to that row's item.
 */
package com.baidu.security.scan.activity;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.scan.AppInfo;

import java.io.File;
import java.util.List;

final class UploadListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    List items;
    final ScanUploadActivity activity;

    public UploadListAdapter(ScanUploadActivity scanUploadActivity, List list) {
        this.activity = scanUploadActivity;
        inflater = activity.getLayoutInflater();
        items =  list;
    }

    /**
     * Replaces the backing list; getCount and getView read the new list from then on.
     */
    public final void setItems(List list) {
        items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup paramViewGroup) {
        View localView;
        // Recycled rows are reused as they are, so every view in the row is set below on each call
        // to replace the values of the row's previous item.
        if (convertView == null) {
            localView = inflater.inflate(
                    R.layout.upload_list_item, null);
        } else {
            localView = convertView;
        }
        ImageView localImageView = (ImageView) localView
                .findViewById(R.id.upload_list_icon);
        TextView localTextView1 = (TextView) localView
                .findViewById(R.id.upload_list_app_name);
        Button localTextView2 = (Button) localView
                .findViewById(R.id.upload_list_btn);
        TextView size = (TextView) localView
                .findViewById(R.id.upload_list_app_size);
        TextView verison = (TextView) localView
                .findViewById(R.id.upload_list_app_version);

        AppInfo localAppInfo = (AppInfo) items.get(position);

        localImageView.setImageDrawable(CommonUtils.getAppIcon(activity,
                localAppInfo.appPackName));
        PackageInfo packageInfo = CommonUtils.getPackageInfo2(activity,
                localAppInfo.appPackName);
        // getPackageInfo2 must return a non-null PackageInfo here, since applicationInfo is read
        // from it directly.
        localTextView1.setText(packageInfo.applicationInfo.loadLabel(activity
                .getPackageManager()));
        File file = new File(localAppInfo.appVersion);
        long filelength = file.length();
        size.setText(activity.getString(R.string.file_size,
                CommonUtils.formatTraffic(activity, filelength)));
        String version_ori = localAppInfo.signature;
        // A missing version may arrive as the literal text "null"
        if (TextUtils.isEmpty(version_ori) || version_ori.equals("null")) {
            version_ori = "";
        } else {
            version_ori = activity.getString(R.string.version_name,
                    version_ori);
        }
        verison.setText(version_ori);
        // Already uploaded apps get a disabled, dimmed button
        if (localAppInfo.extraCount == 1) {
            // A recycled row may keep the listener from an earlier item, but a disabled button
            // does not deliver clicks.
            localTextView2.setEnabled(false);
            localTextView2.setText(R.string.uploaded_app);
            localTextView2.setTextColor(0x444d5358);
        } else {
            localTextView2.setEnabled(true);
            localTextView2.setText(R.string.upload_app);
            localTextView2.setTextColor(Color.parseColor("#4d5358"));
            localTextView2.setOnClickListener(new UploadClickListener(this,
                    localAppInfo));
        }

        return localView;

    }
}
