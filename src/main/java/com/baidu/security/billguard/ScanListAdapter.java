/*
 * List adapter for scan rows. It reads ScanItem objects from a list it shares with the scanning
 * state. A row with a package name shows the installed app's icon and label. Any other row shows
 * the file's name. A generic file icon is used whenever no app icon is available.
 */
package com.baidu.security.billguard;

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

final class ScanListAdapter extends BaseAdapter {
    final ScanningState state;
    /**
     * This is the same list object the scanning state fills, so new rows appear after
     * notifyDataSetChanged.
     */
    List items;
    private LayoutInflater inflater;

    public ScanListAdapter(ScanningState state, List items) {
        this.state = state;
        inflater = state.activity.getLayoutInflater();
        this.items = items;
    }
    
    /**
     * Empties the shared list itself, so the scanning state's results are emptied too.
     */
    public final void clearItems() {
        if (items != null)
            items.clear();
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused, so each bound path below sets both the icon and the name
            // to replace old content.
            convertView  = inflater.inflate(R.layout.scan_list_item, null);
        }
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.scan_list_app_icon);
        TextView appName = (TextView) convertView.findViewById(R.id.scan_list_app_name);
        // A position past the end of the list returns the view without rebinding it.
        if (position < items.size()) {
            ScanItem item = (ScanItem) items.get(position);
            if (item.packageName != null) {
                try {
                    // Any exception from the package lookup, or from loading the icon or label,
                    // drops to the catch branch.
                    PackageInfo pi = CommonUtils.getPackageInfo2(state.activity, item.packageName);
                    Drawable icon = pi.applicationInfo.loadIcon(state.activity.getPackageManager());
                    if (icon != null) {
                        appIcon.setImageDrawable(icon);
                    } else {
                        appIcon.setImageResource(R.drawable.ic_file);
                    }
                    appName.setText(pi.applicationInfo.loadLabel(state.activity.getPackageManager()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to the file name if a path is set, and otherwise to the raw
                    // package name. For example, /sdcard/x/a.apk shows as a.apk.
                    appName.setText(item.filePath != null ? new File(item.filePath).getName() : item.packageName);
                    appIcon.setImageResource(R.drawable.ic_file);
                }
            } else {
                // With neither field set, the row shows an empty name.
                appName.setText(item.filePath != null ? new File(item.filePath).getName() : "");
                appIcon.setImageResource(R.drawable.ic_file);
            }
        }
        return convertView;
    }
}
