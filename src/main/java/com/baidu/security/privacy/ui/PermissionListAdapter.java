/*
 * Supplies a fixed ten-row list for PermActivity: section headers at positions 0 and 3 and eight
 * permission rows, each with a title and a summary built from the activity's permCounts map. Views
 * are inflated with the activity's inflater and reused through a PermissionItemHolder tag. The
 * enabled flag greys out the text of every row on the next bind.
 */
package com.baidu.security.privacy.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.security.R;

final class PermissionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on each getView; setEnabled alone does not redraw, so a notifyDataSetChanged or a
     * redraw is needed to show a change.
     */
    boolean enabled;
    final PermActivity activity;

    public PermissionListAdapter(PermActivity activity, Context context) {
        this.enabled = true;
        this.activity = activity;
        this.context = context;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final int getCount() {
        // Fixed at 10 because getView handles positions 0 to 9 only.
        return 10;
    }

    @Override
    public final Object getItem(int index) {
        // The position itself is the item; rows have no backing objects.
        return Integer.valueOf(index);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    // positions 0 and 3 are section headers
    @Override
    public final int getItemViewType(int position) {
        switch (position) {
        case 0:
        case 3:
            return 0;
        default:
            return 1;
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        // Headers are not clickable, so taps on positions 0 and 3 are not delivered as item
        // clicks.
        int type = getItemViewType(position);
        if(type == 0) {
            return false;
        }
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        PermissionItemHolder holder = null;
        // Header views get only a title, so holder.summary stays null for them; the holder is
        // stored as the tag so later binds can reuse it.
        if (view == null) {
            holder = new PermissionItemHolder(this);
            switch (type) {
            case 0:
                view = activity.inflater.inflate(R.layout.list_item_header, parent, false);
                holder.title = (TextView) view.findViewById(R.id.title);
                break;
            case 1:
                view = activity.inflater.inflate(R.layout.perm_list_item, parent, false);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.summary = (TextView) view.findViewById(R.id.summary);
                break;
            }
            view.setTag(holder);
        } else {
            holder = (PermissionItemHolder) view.getTag();
        }

        TextView textTitle = holder.title;
        TextView textSummary = holder.summary;
        // Each permission row's summary is perm_summary_text formatted with the count for its
        // permCounts key, and that key differs from the position: position 4 uses key 4, but
        // position 5 uses key 2.
        switch (position) {
        case 0:
            textTitle.setText(R.string.fee_perm);
            break;
        case 1:
            textTitle.setText(R.string.action_dial_call);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(0))));
            break;
        case 2:
            textTitle.setText(R.string.action_send_sms);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(1))));
            break;
        case 3:
            textTitle.setText(R.string.pri_perm);
            break;
        case 4:
            textTitle.setText(R.string.action_access_contracts);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(4))));
            break;
        case 5:
            textTitle.setText(R.string.action_access_calllog);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(2))));
            break;
        case 6:
            textTitle.setText(R.string.action_access_sms);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(3))));
            break;
        case 7:
            textTitle.setText(R.string.action_access_location);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(5))));
            break;
        case 8:
            textTitle.setText(R.string.action_access_imei);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(6))));
            break;
        case 9:
            textTitle.setText(R.string.action_access_number);
            textSummary.setText(this.context.getString(R.string.perm_summary_text, this.activity.permCounts.get(Integer.valueOf(7))));
            break;
        }
        textTitle.setEnabled(this.enabled);
        // Null for header rows, whose holder has no summary view.
        if (textSummary != null) {
            textSummary.setEnabled(this.enabled);
        }
        return view;
    }
}
