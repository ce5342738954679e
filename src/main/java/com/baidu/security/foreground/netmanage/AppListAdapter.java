/*
 * Binds a list of PluginItem rows to the firewall screen's ListView. Each row shows the app name,
 * icon, a system-app badge, an exception stamp, and separate Wi-Fi and mobile-data toggles.
 * Clicking a toggle area runs ToggleWifiClickListener or Toggle3gClickListener; these flip flags
 * on the shared items and set rulesApplied, which NetManageActivity checks on pause before
 * applying rules. The dimmed flag, set from the engine state, gives every row a faded look with no
 * click handling.
 */
package com.baidu.security.foreground.netmanage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.firewall.PluginItem;
import com.baidu.security.common.CommonUtils;

import java.util.ArrayList;

/**
 * 防火墙界面app列表的adapter
 * 
 */
public final class AppListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    Context context;

    /**
     * A raw list whose elements getView casts to PluginItem. getCount and getItem need it set, and
     * the ListView receives this adapter only after LoadAppsTask has called setApps.
     */
    ArrayList apps;

    // 为true时开关置灰显示，且不设置点击监听
    private boolean dimmed = false;

    // 只要有一个开关被点击过就为true
    private boolean rulesApplied = false;

    Handler handler = new AdapterHandler(this);

    public ArrayList getApps() {
        return apps;
    }

    /**
     * Stores the reference as given. LoadAppsTask passes a sorted list; the toggle listeners
     * change its items, PackageRemovedHandler removes from it, and ApplyRulesThread re-sorts it.
     */
    public void setApps(ArrayList apps) {
        this.apps = apps;
    }

    /**
     * Sets rulesApplied to true. No code in these files sets it back to false, so once any toggle
     * is clicked, every later onPause starts ApplyRulesThread.
     */
    public void markRulesApplied(boolean applied) {
        rulesApplied = true;
    }

    /**
     * Only changes the flag. Callers follow it with notifyDataSetChanged so visible rows are
     * rebound.
     */
    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public boolean isRulesApplied() {
        return rulesApplied;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public AppListAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed or the list is
        // re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in a ViewHolder tag; recycled
        // rows reuse that tag. Each field set below is therefore set on every bind, to overwrite
        // the previous item's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.net_manage_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.wifiToggle = (TextView) convertView.findViewById(R.id.itemcheck_wifi);
            viewHolder.mobileToggle = (TextView) convertView.findViewById(R.id.itemcheck_3g);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.mobileLayout = (LinearLayout) convertView.findViewById(R.id.itemcheck_3g_layout);
            viewHolder.wifiLayout = (LinearLayout) convertView.findViewById(R.id.itemcheck_waln_layout);
            viewHolder.systemBadge = (TextView) convertView.findViewById(R.id.net_manage_system);
            viewHolder.exceptionStamp = (TextView) convertView.findViewById(R.id.net_manage_exception_stamp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PluginItem app = (PluginItem) apps.get(position);
        TextView wifiToggle = viewHolder.wifiToggle;
        TextView mobileToggle = viewHolder.mobileToggle;
        viewHolder.appName.setText(app.getName());
        PackageManager pm = context.getPackageManager();
        // The package is looked up by the item's description. Any exception while loading the icon
        // is caught and printed.
        PackageInfo appInfo = CommonUtils.getPackageInfo2(context, app.getDescription());
        try {
            Drawable icon = appInfo.applicationInfo.loadIcon(pm);
            if (appInfo != null && icon != null) {
                viewHolder.appIcon.setBackgroundDrawable(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each toggle carries the item it currently shows as its tag.
        wifiToggle.setTag(app);
        mobileToggle.setTag(app);
        ApplicationInfo myinfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves myinfo null, so the
            // system badge is hidden.
            myinfo = context.getPackageManager().getApplicationInfo(app.getDescription(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (myinfo != null && (myinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            viewHolder.systemBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.systemBadge.setVisibility(View.GONE);
        }

        // The stamp is visible when the item's enabled flag is set; NetAppComparator sorts these
        // items first.
        if (app.isEnabled()) {
            viewHolder.exceptionStamp.setVisibility(View.VISIBLE);
        } else {
            viewHolder.exceptionStamp.setVisibility(View.GONE);
        }
        // Dimmed: both toggles are drawn green at alpha 0x66 (102 of 255), and the row's click
        // listeners are cleared.
        if (dimmed) {
            wifiToggle.setBackgroundResource(R.drawable.allow_net_green_bg);
            mobileToggle.setBackgroundResource(R.drawable.allow_net_green_bg);
            wifiToggle.getBackground().setAlpha(0x66);
            mobileToggle.getBackground().setAlpha(0x66);
            viewHolder.mobileLayout.setOnClickListener(null);
            viewHolder.wifiLayout.setOnClickListener(null);
        } else {

            // Green means the flag is clear and grey means it is set. isHidden drives the Wi-Fi
            // toggle and isDisabled drives the mobile toggle.
            if (!app.isHidden()) {
                wifiToggle.setBackgroundResource(R.drawable.allow_net_green_bg);
            } else {
                wifiToggle.setBackgroundResource(R.drawable.allow_net_grey_bg);
            }
            if (!app.isDisabled()) {
                mobileToggle.setBackgroundResource(R.drawable.allow_net_green_bg);
            } else {
                mobileToggle.setBackgroundResource(R.drawable.allow_net_grey_bg);
            }
            // Full alpha is restored because a recycled row may still carry the 0x66 alpha from
            // the dimmed branch.
            wifiToggle.getBackground().setAlpha(0xFF);
            mobileToggle.getBackground().setAlpha(0xFF);
            // New listeners are made on every bind so they hold this row's item and position, not
            // those of the row the view last showed.
            viewHolder.mobileLayout.setOnClickListener(new Toggle3gClickListener(this, app, position));
            viewHolder.wifiLayout.setOnClickListener(new ToggleWifiClickListener(this, app, position));
        }
        return convertView;
    }
}
