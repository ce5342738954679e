/*
 * Backs the applications list for one permission type, showing two header rows with counts plus
 * one row per app. It reacts to listener callbacks from AppStateMonitor. showContent shows the
 * loading view and asks the monitor to load; the result returns through onItemsUpdated, which
 * swaps in the new rows and counts. Package and permission events decide whether to reload, and
 * each row's spinner is wired to a StateButtonListener that saves the chosen state. Row kind comes
 * from sortOrder: 0 is an app, 1 the monitored header, 2 the trusted header.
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
import com.baidu.security.privacy.view.SpinnerButton;

import java.util.ArrayList;
import java.util.List;

final class PermissionAppAdapter extends BaseAdapter implements PermissionStateListener {
    /**
     * Rows in display order, headers included. onItemsUpdated replaces the whole list rather than
     * editing it in place.
     */
    List items = new ArrayList();
    private boolean showSuggestions;
    final AppStateMonitor listener;
    final PermissionApplications applications;
    /**
     * When false, rows render disabled, the spinner shows state 1 and cannot be used, and no
     * suggestion label appears.
     */
    private boolean enabled;
    private LayoutInflater inflater;
    private Context context;
    private int trustedCount;
    private int monitoredCount;

    public PermissionAppAdapter(PermissionApplications permissionapplications,
            AppStateMonitor applicationsstate, Context context) {
        this.applications = permissionapplications;
        this.context = context;
        this.listener = applicationsstate;
        inflater = (LayoutInflater) applications
                .getSystemService("layout_inflater");
    }

    /**
     * Hides the list until the load result arrives in onItemsUpdated, which makes it visible
     * again.
     */
    public final void showContent() {
        applications.listContainer.setVisibility(View.GONE);
        applications.loadingContainer.setVisibility(View.VISIBLE);
        listener.load(Integer.valueOf(applications.permType));
    }

    @Override
    public final void onPermissionStateChanged(int perm) {
        Log.d("PermissionApplications", (new StringBuilder()).append("PermissionApplications permissionstatechanged:").append(perm).toString());

        // -1 means the broadcast named no type, so every open list reloads.
        if (applications.permType == perm || -1 == perm) {
            applications.adapter.showContent();
            applications.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemsUpdated(AppListResult appslistresult, Integer integer) {
        // Results for another permission type, or an untyped load (null), are ignored. This keeps
        // one screen from showing another type's rows.
        if (integer != null && integer.intValue() == applications.permType) {
            applications.listContainer.setVisibility(View.VISIBLE);
            applications.loadingContainer.setVisibility(View.GONE);
            items = appslistresult.items;
            monitoredCount = appslistresult.monitoredCount;
            trustedCount = appslistresult.trustedCount;
            showSuggestions = appslistresult.showSuggestions;
            applications.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPackageChanged(String s, boolean flag) {
        // flag true arrives for a removed package, and the list reloads only when that package is
        // one of the current rows.
        if (flag) {
            if (items != null) {
                boolean flag1 = false;
                int i = 0;
                // Searches for the package name, skipping null rows and rows without app info or a
                // package name.
                do {
                    if (i >= items.size()) {
                        break;
                    }
                    if (items.get(i) != null) {
                        if (((PermissionAppInfo) items.get(i)).getAppInfo() != null) {
                            if (((PermissionAppInfo) items.get(i)).getAppInfo().packageName != null &&
                                    ((PermissionAppInfo) items.get(i)).getAppInfo().packageName.equals(s)) {
                                flag1 = true;
                                break;
                            }
                        }
                    }
                    i++;
                } while (true);

                if (flag1) {
                    applications.adapter.showContent();
                    applications.adapter.notifyDataSetChanged();
                }
            }
        } else if (null == s || PermissionApplications.permController
                .hasPermission(s, Integer.valueOf(applications.permType))) {
            // Reached for an added package or a storage rescan (null name). The list reloads when
            // the name is null or the package holds this permission type.
            applications.adapter.showContent();
            applications.adapter.notifyDataSetChanged();
        }
    }

    public final void setItemsEnabled(boolean flag) {
        enabled = flag;
    }

    @Override
    public final int getCount() {
        // The count includes header rows.
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Headers yield null, which AppItemClickListener relies on to ignore header taps.
        if (getItemViewType(i) == 0) {
            return null;
        } else {
            return items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        // Rows have no stable ids, so every position reports 0.
        return 0;
    }

    /**
     * sortOrder 0 (an app) becomes view type 1, and any other value (a header) becomes view type
     * 0.
     */
    @Override
    public final int getItemViewType(int i) {
        PermissionAppInfo permissionappinfo = (PermissionAppInfo) items.get(i);
        if (permissionappinfo.sortOrder == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types keep the ListView from recycling a header layout into an app row and vice
        // versa.
        return 2;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        int j = getItemViewType(i);
        AppViewHolder holder;

        // A new view is inflated for its type. A recycled view reuses its holder, which matches
        // the type because the view types are kept apart.
        if (view == null) {
            holder = new AppViewHolder();

            switch (j) {
                case 0:
                    view = inflater.inflate(R.layout.list_item_header, viewgroup, false);
                    LinearLayout headerentry = (LinearLayout) view
                            .findViewById(R.id.header);
                    holder.headerView = (TextView) headerentry.findViewById(R.id.title);
                    view.setTag(holder);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.permission_application_list_item,
                            viewgroup, false);
                    holder.appNameView = (TextView) view.findViewById(R.id.app_name);
                    holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
                    holder.systemAppView = (TextView) view.findViewById(R.id.system_app);
                    holder.permissionCountView = (TextView) view.findViewById(R.id.permission_count);
                    holder.stateButton = (SpinnerButton) view.findViewById(R.id.state_button);
                    holder.exceptionView = (TextView) view.findViewById(R.id.exception_app);
                    view.setTag(holder);
                    break;
            }

            view.setTag(holder);
        } else {
            holder = (AppViewHolder) view.getTag();
        }

        PermissionAppInfo permissionappinfo = (PermissionAppInfo) items.get(i);

        if (holder == null) {
            return view;
        }

        if (permissionappinfo == null) {
            return view;
        }

        // Header text embeds the count from the last load, e.g. monitoredCount 5 in the monitored
        // header.
        if (1 == permissionappinfo.sortOrder) {
            holder.headerView.setText(context.getString(R.string.monitored_app_header,
                    Integer.valueOf(monitoredCount)));
        } else if (2 == permissionappinfo.sortOrder) {
            holder.headerView.setText(context.getString(R.string.trusted_app_header,
                    Integer.valueOf(trustedCount)));
        } else {
            holder.appNameView.setEnabled(enabled);
            holder.appNameView.setText(permissionappinfo.getProcessName());

            // Bit 1 is ApplicationInfo.FLAG_SYSTEM, and system apps show the system label.
            if ((permissionappinfo.getAppInfo().flags & 1) != 0) {
                holder.systemAppView.setVisibility(View.VISIBLE);
                holder.systemAppView.setEnabled(enabled);
            } else {
                holder.systemAppView.setVisibility(View.GONE);
            }

            if (enabled) {
                // With suggestions on, a label appears only when getDefaultDecision, which the
                // spinner sets, differs from getDecision. The label is the allow hint for a
                // getDecision of 1 and the deny hint for 2, e.g. stored 3 with decision 1 shows
                // allow. Default-trusted and system apps get no label.
                if (showSuggestions) {
                    if (permissionappinfo.isDefaultTrusted() || (permissionappinfo.getAppInfo().flags & 1) != 0) {
                        holder.exceptionView.setVisibility(View.GONE);
                    } else if (permissionappinfo.getDefaultDecision() != permissionappinfo.getDecision() &&
                            permissionappinfo.getDecision() == 1) {
                        holder.exceptionView.setVisibility(View.VISIBLE);
                        holder.exceptionView.setTextColor(applications.getResources().getColorStateList(R.color.spinner_text_color_allow_enabled));
                        holder.exceptionView.setText(applications.getString(R.string.suggest_privacy_allow));
                    } else if (permissionappinfo.getDefaultDecision() != permissionappinfo.getDecision() &&
                            permissionappinfo.getDecision() == 2) {
                        holder.exceptionView.setVisibility(View.VISIBLE);
                        holder.exceptionView.setTextColor(applications.getResources().getColorStateList(R.color.spinner_text_color_deny_enabled));
                        holder.exceptionView.setText(applications.getString(R.string.suggest_privacy_deny));
                    } else {
                        holder.exceptionView.setVisibility(View.GONE);
                    }
                } else if (PermissionApplications.permController.isInSuggestList(applications.permType,
                        2, permissionappinfo.getAppInfo().packageName)
                        && (permissionappinfo.getAppInfo().flags & 1) == 0) {
                    // Without suggestions, a deny hint appears only for non-system apps in the
                    // deny suggestion list for this permission type.
                    holder.exceptionView.setVisibility(View.VISIBLE);
                    holder.exceptionView.setTextColor(applications.getResources().getColorStateList(R.color.spinner_text_color_deny_enabled));
                    holder.exceptionView.setText(applications.getString(R.string.suggest_privacy_deny));
                } else {
                    holder.exceptionView.setVisibility(View.GONE);
                }
            } else {
                holder.exceptionView.setVisibility(View.GONE);
            }

            // A missing icon hides the image but keeps its space, so names stay aligned.
            if (permissionappinfo.getIcon() == null) {
                holder.iconView.setVisibility(View.INVISIBLE);
            } else {
                holder.iconView.setImageDrawable(permissionappinfo.getIcon());
            }

            // Disabled rows always display state 1 instead of the stored choice.
            holder.stateButton.setButtonState(!enabled ? 1 : permissionappinfo
                    .getDefaultDecision());
            holder.stateButton.init(holder.stateButton);
            // A fresh listener on each bind ties the popup to the app currently in this row, since
            // recycled holders move between apps.
            holder.stateButton.setPopupOnClickListener(new StateButtonListener(
                    this, holder, permissionappinfo));
            // Default-trusted apps stay locked even when the list is enabled.
            holder.stateButton.setEnabled(!permissionappinfo.isDefaultTrusted()
                    && enabled);
        }

        return view;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Only app rows are clickable; header rows are not.
        int j = getItemViewType(i);
        if (j == 1) {
            return true;
        } else {
            return false;
        }
    }
}
