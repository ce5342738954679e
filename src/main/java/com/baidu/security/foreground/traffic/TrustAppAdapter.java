/*
 * Backs the trusted-app list. Each item is a map whose key_label value is shown as the row name,
 * and each row's state button sends its position to the activity's untrustApp. setItems swaps in a
 * new list, hides the loading view, shows the list container and notifies the view.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class TrustAppAdapter extends BaseAdapter {
    final TrafficExceptionTrustActivity activity;

    private Context context;
    private List items = new ArrayList();
    private LayoutInflater inflater;

    public TrustAppAdapter(TrafficExceptionTrustActivity owner, Context context) {
        activity = owner;

        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(List list) {
        activity.loadingContainer.setVisibility(View.GONE);
        activity.listContainer.setVisibility(View.VISIBLE);
        this.items = list;

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so an adapter bound before loading finishes shows no rows.
        if (this.items == null || this.items.size() < 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TrustAppViewHolder holder;

        // Rows are inflated once and their views cached in a holder stored as the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new TrustAppViewHolder();
            convertView = inflater.inflate(
                    R.layout.traffic_exception_trust_item, parent, false);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.app_name);
            holder.stateButton = (Button) convertView
                    .findViewById(R.id.state_button);

            convertView.setTag(holder);
        } else {
            holder = (TrustAppViewHolder) convertView
                    .getTag();
        }

        HashMap<String, String> map;
        if (holder != null) {
            map = (HashMap<String, String>) items.get(position);
            holder.nameView.setText((CharSequence) map.get("key_label"));

            // A new click listener is set on each bind, so a recycled row's button reports its
            // current position, not the one it was first built for.
            holder.stateButton
                    .setOnClickListener(new TrustAppItemClickListener(
                            this, position));
        }

        return convertView;
    }

}
