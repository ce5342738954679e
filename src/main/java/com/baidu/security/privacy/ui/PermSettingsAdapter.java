package com.baidu.security.privacy.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.permission.PermissionStrings;
import com.baidu.security.privacy.view.SpinnerButton;
import com.baidu.security.privacy.view.SpinnerPopupListener;

import java.util.HashMap;

/**
 * Rows of the per-app settings: section headers (99 fee, 100 privacy) and one row per permission
 * type whose button sets allow (1), deny (2) or ask (3).
 */
final class PermSettingsAdapter extends BaseAdapter {
    private PermSettingsActivity activity;

    private PermSettingsAdapter(PermSettingsActivity activity) {
        this.activity = activity;
    }

    PermSettingsAdapter(PermSettingsActivity activity, byte unused) {
        this(activity);
    }

    final void setActivity(PermSettingsActivity activity) {
        this.activity = activity;
    }

    private int valueAt(int position, int key) {
        Integer value = (Integer) ((HashMap) activity.adapterData.get(position)).get(key);
        return value == null ? 3 : value.intValue();
    }

    @Override
    public final int getCount() {
        return activity.adapterData == null ? 0 : activity.adapterData.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.adapterData.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return valueAt(position, 0) >= 99 ? 0 : 1;
    }

    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        SectionViewHolder holder;
        if (view == null) {
            holder = new SectionViewHolder(this, (byte) 0);
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (type == 0) {
                view = inflater.inflate(R.layout.list_item_header, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.title);
            } else {
                view = inflater.inflate(R.layout.perm_settings_item, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.title);
                holder.summaryView = (TextView) view.findViewById(R.id.summary);
                holder.stateButton = (SpinnerButton) view.findViewById(R.id.state_button);
            }
            view.setTag(holder);
        } else {
            holder = (SectionViewHolder) view.getTag();
        }
        final int permType = valueAt(position, 0);
        if (type == 0) {
            holder.nameView.setText(permType == 99 ? R.string.fee_perm : R.string.pri_perm);
            return view;
        }
        final int value = valueAt(position, 1);
        holder.nameView.setText(PermissionStrings.getActionTextId(permType));
        holder.summaryView.setText(PermissionStrings.hintTextIds[value > 3 || value < 0 ? 3 : value]);
        holder.stateButton.setButtonState(value);
        holder.stateButton.init(holder.stateButton);
        holder.stateButton.setEnabled(activity.trustEnabled && !activity.trusted);
        holder.stateButton.setPopupOnClickListener(new SpinnerPopupListener() {
            public void onAllow() {
                choose(permType, 1);
            }

            public void onDeny() {
                choose(permType, 2);
            }

            public void onAsk() {
                choose(permType, 3);
            }
        });
        return view;
    }

    private void choose(int permType, int value) {
        PermSettingsActivity.setPermValue(activity, permType, value);
        activity.rebuildAdapterData();
    }
}
