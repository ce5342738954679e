/*
 * Adapter for the ignore list page that draws one row per ignored scan item. Both the row count
 * and each row's item are fetched from the page's scan manager on request, so the list follows
 * that manager's state whenever the view asks. Each row shows the app icon and label from the
 * package manager and gets new listeners bound to its item. getItem and getItemId return fixed
 * placeholders, so row data must come from the scan manager, not from the adapter.
 */
package com.baidu.security.scan.activity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.scan.ScanItem;
import com.baidu.security.scan.ScanManager;

final class IgnoreListAdapter extends BaseAdapter {
    public IgnoreListAdapter(ScanSettingIgnoreListPage scansettingignorelistpage1) {
        page = scansettingignorelistpage1;
        inflater = scansettingignorelistpage1.getLayoutInflater();
    }

    @Override
    public final int getCount() {
        return page.scanManager.countIgnored(ScanManager.SCAN_MODE_PRIORITIES);
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1;
        // Reuses the recycled row view when the list passes one, inflating a new one only when
        // there is none.
        if (view == null) {
            view1 = inflater.inflate(R.layout.ignore_list_item, null);
        } else {
            view1 = view;
        }
        ImageView imageview = (ImageView)view1.findViewById(R.id.ignore_list_icon);
        TextView textview = (TextView)view1.findViewById(R.id.ignore_list_app_name);
        Button button = (Button)view1.findViewById(R.id.ignore_list_btn);
        ScanItem scanitem = page.scanManager.findFirstEntry(i, ScanManager.SCAN_MODE_PRIORITIES);
        Drawable drawable = CommonUtils.getAppIcon(page, scanitem.appInfo.packageName);
        PackageInfo packageinfo = CommonUtils.getPackageInfo2(page, scanitem.appInfo.packageName);
        imageview.setImageDrawable(drawable);
        textview.setText(packageinfo.applicationInfo.loadLabel(page.getPackageManager()));
        // New listeners are attached on every bind, so a recycled row always acts on the item it
        // now shows rather than the one it was first built for.
        button.setOnClickListener(new IgnoreDeleteClickListener(this, scanitem));
        view1.setOnClickListener(new IgnoreItemClickListener(this, scanitem));
        return view1;
    }

    private LayoutInflater inflater;
    final ScanSettingIgnoreListPage page;
}
