/*
 * Feeds the app list in ManageApplications with two kinds of rows, section headers and application
 * rows, picked by each item's sortOrder. A reload starts with showContent, which swaps the list
 * for the loading view and asks the AppStateMonitor to load. onItemsUpdated then takes the result,
 * restores the list and notifies. onPermissionStateChanged and onPackageChanged decide when such a
 * reload is needed. Row views are recycled through an AppItemHolder kept as each view's tag.
 */
package com.baidu.security.privacy.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PermissionAppInfo;

import java.util.ArrayList;
import java.util.List;

final class AppPermissionAdapter extends BaseAdapter implements PermissionStateListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list of PermissionAppInfo that onItemsUpdated replaces wholesale; each index is both a
     * row position and the lookup used by getView and getItemViewType.
     */
    private List items = new ArrayList();
    /**
     * Counts shown in the monitored and trusted headers; they are only updated together with
     * items, so the header text matches the current list.
     */
    private int monitoredCount;
    private int trustedCount;
    /**
     * Applied to the text views of every app row on each bind; setEnabled does not notify, so a
     * change only shows on the next redraw.
     */
    private boolean enabled = true;
    private boolean hasPermissionsHeader;
    /**
     * When true, rows whose item is not in the database can get the new marker.
     */
    private boolean showNew;
    private final AppStateMonitor callback;
    final ManageApplications applications;

    public AppPermissionAdapter(ManageApplications applications, AppStateMonitor callback, Context context) {
        this.applications = applications;
        this.context = context;
        this.callback = callback;
        this.inflater = ((LayoutInflater)applications.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * Starts a reload: hides the list, shows the loading view and calls load with a null state,
     * which is the only state onItemsUpdated accepts.
     */
    public final void showContent() {
        this.applications.listContainer.setVisibility(View.GONE);
        this.applications.loadingContainer.setVisibility(View.VISIBLE);
        this.callback.load((Integer) null);
    }

    @Override
    public void onPermissionStateChanged(int state) {
        Log.d("ManageApplications", "ManageApplications permissionstatechanged:" + state);
        // Only state -1 triggers a reload; all other states are logged and ignored. The reload
        // goes through applications.adapter, not through this.
        switch (state) {
            case -1:
                this.applications.adapter.showContent();
                this.applications.adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemsUpdated(AppListResult appListResult, Integer state) {
        // Results tagged with a non-null state are dropped, which leaves the loading view up and
        // the old items in place.
        if (state == null) {
            this.applications.listContainer.setVisibility(View.VISIBLE);
            this.applications.loadingContainer.setVisibility(View.GONE);
            this.showNew = appListResult.showSuggestions;
            this.items = appListResult.items;
            this.monitoredCount = appListResult.monitoredCount;
            this.trustedCount = appListResult.trustedCount;
            this.hasPermissionsHeader = appListResult.enabled;
            this.applications.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPackageChanged(String pkgName, boolean suc) {
        // On success a reload happens only if pkgName matches an item already listed; otherwise a
        // reload happens when pkgName is null or the controller reports that the package has
        // permission.
        if (suc) {
            if(this.items == null) {
                return;
            }

            PermissionAppInfo item = null;
            int i = 0;
            for (i = 0; i < this.items.size(); i++) {
                item = (PermissionAppInfo) this.items.get(i);
                // Entries with no app info or no package name cannot match, so they are skipped
                // instead of throwing.
                if (item == null || item.getAppInfo() == null
                        || item.getAppInfo().packageName == null
                        || !item.getAppInfo().packageName.equals(pkgName)) {
                    continue;
                }
                // The return stops at the first match, so duplicate entries for one package
                // trigger a single reload.
                this.applications.adapter.showContent();
                this.applications.adapter.notifyDataSetChanged();
                return;
            }
        } else if (pkgName == null
                || ManageApplications.controller.hasPermission(pkgName, null)) {
            this.applications.adapter.showContent();
            this.applications.adapter.notifyDataSetChanged();
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isShowNew() {
        return this.showNew;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int index) {
        // Header rows have no item to hand out, so callers get null for them.
        if (getItemViewType(index) == 0) {
            return null;
        } else {
            return this.items.get(index);
        }
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    // 0: section header, 1: application row
    @Override
    public final int getItemViewType(int position) {
        PermissionAppInfo item = (PermissionAppInfo) this.items.get(position);
        // sortOrder 0 marks an application row; any other value, such as 1 or 2, makes the row a
        // header.
        if (item.sortOrder == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only application rows can be clicked; headers are disabled.
        return getItemViewType(position) == 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        boolean isSystem = false;
        View view = null;
        AppItemHolder holder = null;
        PermissionAppInfo item = null;

        // The list only passes back a convertView built for the same view type, since there are
        // two types, so a reused holder has the fields that type needs: headerTitle for headers
        // and the rest for app rows.
        if (convertView == null) {
            // we need to get a new convertView
            holder = new AppItemHolder();
            switch (itemType) {
                case 0:
                    view = this.inflater.inflate(R.layout.list_item_header, parent, false);
                    LinearLayout header = (LinearLayout) view.findViewById(R.id.header);
                    holder.headerTitle = (TextView) (header.findViewById(R.id.title));
                    view.setTag(holder);
                    break;
                case 1:
                    view = this.inflater.inflate(R.layout.application_list_item, parent, false);
                    holder.appName = (TextView) view.findViewById(R.id.app_name);
                    holder.systemBadge = (TextView)view.findViewById(R.id.system_app);
                    holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
                    holder.permissionCount = (TextView) view.findViewById(R.id.permission_count);
                    holder.newIcon = (ImageView)view.findViewById(R.id.new_icon);
                    view.setTag(holder);
                    break;
            }
        } else {
            // not the first time, just reuse the cached holder
            view = convertView;
            holder = (AppItemHolder) convertView.getTag();
        }

        item = (PermissionAppInfo) this.items.get(position);

        if (holder != null && item != null) {
            // 1: monitored apps header, 2: trusted apps header, anything else: application row
            if (1 == item.sortOrder) {
                // For example, with monitoredCount 5 the header text is monitored_app_header
                // formatted with 5.
                holder.headerTitle.setText(context.getString(R.string.monitored_app_header, new Object[] { Integer.valueOf(this.monitoredCount)}));
            } else if (2 == item.sortOrder) {
                holder.headerTitle.setText(context.getString(R.string.trusted_app_header, new Object[] { Integer.valueOf(this.trustedCount) }));
            } else {
                // Every bound field is set on each call because a recycled row still carries the
                // previous item's state.
                holder.appName.setEnabled(this.enabled);
                holder.systemBadge.setEnabled(this.enabled);
                holder.permissionCount.setEnabled(this.enabled);
                holder.appName.setText(item.getProcessName());
                // Bit 0 of the flags decides whether the systemBadge view is shown or removed from
                // the layout.
                isSystem = (item.getAppInfo().flags & 1) != 0;
                if (isSystem) {
                    holder.systemBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.systemBadge.setVisibility(View.GONE);
                }

                holder.permissionCount.setText(this.applications.getString(R.string.apps_perm_summary_text, Integer.valueOf(item.getPid())));
                // INVISIBLE keeps the icon's space, so rows without an icon stay aligned with the
                // others.
                if (item.getIcon() == null) {
                    holder.appIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.appIcon.setVisibility(View.VISIBLE);
                    holder.appIcon.setImageDrawable(item.getIcon());
                }

                // While showNew is on, an item missing from the database has its package recorded
                // once in visitedPackages, with the contains check skipping duplicates; the marker
                // itself appears only if the item is not default-trusted.
                if (item.isNotExistDb() && this.showNew) {
                    if(!this.applications.visitedPackages.contains(item.getAppInfo().packageName)) {
                        this.applications.visitedPackages.add(item.getAppInfo().packageName);
                    }

                    if (!item.isDefaultTrusted()) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newIcon.setVisibility(View.GONE);
                    }
                } else {
                    // This has to be hidden explicitly, or a recycled row could keep the marker
                    // from an earlier item.
                    holder.newIcon.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
