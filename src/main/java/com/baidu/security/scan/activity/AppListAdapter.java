/*
 * Adapts a list of ScanItem entries to rows of the scan_list_item layout, each with an icon and a
 * name. getView looks up each item's package through CommonUtils and the host activity's package
 * manager. When the lookup fails or there is no package, it falls back to the file name, the raw
 * package name or a generic file icon. The list is held by reference, so clearItems empties the
 * caller's own list and getCount follows any change to it.
 */
package com.baidu.security.scan.activity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

import java.io.File;
import java.util.List;

final class AppListAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to ScanItem; an element of any other type throws
     * ClassCastException there.
     */
    List items;
    private LayoutInflater inflater;
    final ScanActivityController host;

    public AppListAdapter(ScanActivityController host, List items) {
        this.host = host;
        this.inflater = host.activity.getLayoutInflater();
        this.items = items;
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Rows are identified only by position: this adapter exposes no item object and no stable id.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever it last displayed, so the branches below set both the icon
        // and the name each time.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.scan_list_item, null);
        }
        ImageView appicon = (ImageView) convertView.findViewById(R.id.scan_list_app_icon);
        TextView appName = (TextView) convertView.findViewById(R.id.scan_list_app_name);

        // A position past the end returns the row untouched, still showing its inflated or
        // recycled content.
        if (position < this.items.size()) {
            final ScanItem info = (ScanItem) this.items.get(position);
            if (info.packageName != null) {
                try {
                    // A null package info makes the next line throw, and the catch block handles
                    // that like any other lookup failure.
                    PackageInfo packageInfo = CommonUtils.getPackageInfo2(this.host.activity, info.packageName);
                    Drawable icon = packageInfo.applicationInfo.loadIcon(this.host.activity.getPackageManager());
                    if (icon != null) {
                        appicon.setImageDrawable(icon);
                    } else {
                        appicon.setImageResource(R.drawable.ic_file);
                    }
                    appName.setText(packageInfo.applicationInfo.loadLabel(this.host.activity.getPackageManager()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to the last path segment, e.g. /sdcard/a/b.apk shows b.apk, or to
                    // the package name when there is no path.
                    if (info.filePath == null) {
                        appName.setText(info.packageName);
                    } else {
                        appName.setText(new File(info.filePath).getName());
                    }
                    appicon.setImageResource(R.drawable.ic_file);
                }
            } else {
                // Without a package name the file name is shown, or nothing when there is no path.
                appName.setText(info.filePath != null ? new File(info.filePath).getName() : "");
                appicon.setImageResource(R.drawable.ic_file);
            }
        }
        return convertView;
    }

    public final void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }
}
