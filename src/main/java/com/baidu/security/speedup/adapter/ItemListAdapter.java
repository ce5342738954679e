/*
 * Binds a flat list of ListItem rows, giving each at most one control chosen by a display mode: 1
 * checkbox, 2 switch, 3 summary text, 4 ignore button. An item at position -1 uses the
 * adapter-wide mode from the constructor; any other position is taken as the mode itself. Checked
 * state lives in the items; selectedCount is rebuilt by recountSelected when items are set, then
 * moved by one per toggle in onItemClick and SwitchCheckListener, while IgnoreClickListener
 * toggles without touching it.
 */
package com.baidu.security.speedup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.view.BaiduCheckBox;
import com.baidu.security.speedup.view.BaiduSwitch;

import java.util.Iterator;
import java.util.List;

public final class ItemListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected List items;
    OnItemChangedListener listener;
    /**
     * Fallback display mode for items whose position is -1.
     */
    private int mode = 0;
    /**
     * Package-visible so SwitchCheckListener can adjust it along with its toggles.
     */
    int selectedCount = 0;
    protected Context context;
    protected Resources resources;

    public ItemListAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
        this.resources = this.context.getResources();
    }

    /**
     * Counts checked items whose position is -1 or 1. A null or empty list sets selectedCount to
     * 0.
     */
    public final void recountSelected() {
        this.selectedCount = 0;
        if (items != null && !items.isEmpty()) {
            Iterator iterator = this.items.iterator();
            int mSelectedCount = 0;
            while (iterator.hasNext()) {
                ListItem item = (ListItem) iterator.next();
                // Example: checked items at positions -1, 1 and 3 give a count of 2.
                if ((item.isChecked()) && ((item.getPosition() == -1) || (item.getPosition() == 1))) {
                    mSelectedCount++;
                }
            }
            this.selectedCount = mSelectedCount;
        }
    }

    public final void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    public final void setItems(List items) {
        this.items = items;
        // Recounting here keeps getSelectedCount in step with the new list before any toggle.
        recountSelected();
    }

    public final int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (this.items != null) && (position < this.items.size()) ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewHolder holder = null;
        if (items == null || items.isEmpty()) {
            view = null;
        } else {
            // Out-of-range positions return null instead of throwing.
            if (position >= this.items.size()) {
                view = null;
            } else {
                ListItem item = (ListItem) this.items.get(position);
                // A recycled row is reused only when its tag is an ItemViewHolder.
                if ((convertView != null) && ((convertView.getTag() != null) && ((convertView.getTag() instanceof ItemViewHolder)))) {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.list_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.checkBox = ((BaiduCheckBox) view.findViewById(R.id.checkbox));
                    holder.icon = ((ImageView) view.findViewById(R.id.icon));
                    holder.text = ((TextView) view.findViewById(R.id.text));
                    holder.subTitle = ((TextView) view.findViewById(R.id.sub_title));
                    holder.title = ((TextView) view.findViewById(R.id.title));
                    holder.switchBar = ((BaiduSwitch) view.findViewById(R.id.switch_bar));
                    holder.button = ((Button) view.findViewById(R.id.button));
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                if (item.getIcon() == null) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setImageDrawable(item.getIcon());
                    holder.icon.setVisibility(View.VISIBLE);
                }
                String title = item.getPackageName();
                String sub_title = item.getLabel();
                if (title != null) {
                    holder.title.setText(item.getPackageName());
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
                if (sub_title != null) {
                    holder.subTitle.setText(sub_title);
                    holder.subTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subTitle.setVisibility(View.GONE);
                }
                int own_mode;
                // Position -1 defers to the adapter mode; with mode 1, a -1 item shows a checkbox
                // while a position-3 item shows its summary text.
                if (item.getPosition() == -1) {
                    own_mode = this.mode;
                } else {
                    own_mode = item.getPosition();
                }

                // Every control is hidden first so a recycled row never keeps the previous item's
                // control beside this one's.
                holder.checkBox.setVisibility(View.GONE);
                holder.switchBar.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.button.setVisibility(View.GONE);
                switch (own_mode) {
                    case 1:
                        // The checkbox gets no listener; toggling goes through onItemClick for the
                        // whole row.
                        holder.checkBox.setChecked(item.isChecked());
                        holder.checkBox.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // The listener is attached before setChecked so it targets this item;
                        // SwitchCheckListener ignores callbacks that match the item's current
                        // state.
                        holder.switchBar.setOnCheckedChangeListener(new SwitchCheckListener(this, item, position));
                        holder.switchBar.setChecked(item.isChecked());
                        holder.switchBar.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.text.setText(item.getSummary());
                        holder.text.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        if (item.isChecked()) {
                            // Checked items show ignore_cancel, unchecked ones ignore_add.
                            holder.button.setText(R.string.ignore_cancel);
                        } else {
                            holder.button.setText(R.string.ignore_add);
                        }
                        holder.button.setOnClickListener(new IgnoreClickListener(this, item, position));
                        holder.button.setVisibility(View.VISIBLE);
                    default:
                        holder.checkBox.setVisibility(View.GONE);
                        holder.switchBar.setVisibility(View.GONE);
                        holder.text.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean select;
        ListItem clicked = (ListItem) this.items.get(position);
        if (((clicked.getPosition() == -1) && (this.mode == 1)) || (clicked.getPosition() == 1) || (this.mode == 2)) {
            select = true;
            if (clicked.isChecked()) {
                select = false;
            }
            if (select) {
                this.selectedCount += 1;
            } else {
                this.selectedCount -= 1;
            }
            clicked.setChecked(select);
            notifyDataSetChanged();
            if (this.listener != null) {
                this.listener.onItemChanged(position);
            }
        }
    }
}
