/*
 * Shows a flat list of AppItem rows, each with icon, title and package name plus at most one
 * trailing control: a check box, a switch, a text label or a button. The control is chosen per row
 * from the item's position value, or from the adapter's mode when that value is -1. selectedCount
 * tracks checked items: setItems rebuilds it through recountSelected, while switch toggles and
 * onItemClick adjust it by one and then notify the OnItemChangeListener. Call setItems before
 * getSelectedCount so the count matches the list.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.model.AppItem;
import com.baidu.security.speedup.view.BaiduCheckBox;
import com.baidu.security.speedup.view.BaiduSwitch;

import java.util.List;

public class ListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Mode values are matched both against the adapter's mode and against each item's position
     * value.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_CHECKBOX = 1;
    private static final int MODE_SWITCH = 2;
    private static final int MODE_TEXT = 3;
    private static final int MODE_BUTTON = 4;
    protected List<AppItem> items;
    protected Context context;
    protected Resources resources;
    private int mode = MODE_NORMAL;
    /**
     * Count of checked items, rebuilt by recountSelected and moved by one on each switch or click
     * toggle; button toggles leave it unchanged.
     */
    private int selectedCount = 0;
    private OnItemChangeListener itemChangeListener;

    public ListItemAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (items == null || items.isEmpty()) {
            return view;
        }
        if (position >= items.size()) {
            return view;
        }
        final AppItem item = items.get(position);
        ItemViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if (holder == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
            holder = new ItemViewHolder();
            holder.checkBox = (BaiduCheckBox) view.findViewById(R.id.checkbox);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.switchBar = (BaiduSwitch) view.findViewById(R.id.switch_bar);
            holder.button = (Button) view.findViewById(R.id.button);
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

        String title = item.getName();
        String subTitle = item.getPackageName();
        if (title != null) {
            holder.title.setText(item.getName());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (subTitle != null) {
            holder.subTitle.setText(subTitle);
            holder.subTitle.setVisibility(View.VISIBLE);
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }

        // an item's own mode of -1 falls back to the adapter's mode
        int thisMode = item.getPosition() == -1 ? mode : item.getPosition();
        // All four controls are hidden first so a recycled row shows only the control for this
        // item's mode.
        holder.checkBox.setVisibility(View.GONE);
        holder.switchBar.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        switch (thisMode) {
            case MODE_NORMAL:
                break;
            case MODE_CHECKBOX:
                // The check box gets no listener here; onItemClick flips the item and calls
                // notifyDataSetChanged, which redraws the box.
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setVisibility(View.VISIBLE);
                return view;
            case MODE_SWITCH:
                // The listener is replaced before setChecked, so when setChecked restores a
                // recycled switch only this item's listener can fire. It then finds the item
                // already in that state and changes nothing. Example: item checked and switch
                // showing off, setChecked(true) reports true, item.isChecked() is true, and
                // selectedCount stays.
                holder.switchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        if (item.isChecked() != isChecked) {
                            if (isChecked) {
                                item.setChecked(true);
                                selectedCount++;
                            } else {
                                item.setChecked(false);
                                selectedCount--;
                            }
                            if (itemChangeListener != null) {
                                itemChangeListener.onItemChanged(position);
                            }
                        }
                    }
                });
                holder.switchBar.setChecked(item.isChecked());
                holder.switchBar.setVisibility(View.VISIBLE);
                return view;
            case MODE_TEXT:
                holder.text.setText(item.getLabel());
                holder.text.setVisibility(View.VISIBLE);
                return view;
            case MODE_BUTTON:
                // The label reflects the checked flag; a click flips the flag and notifies the
                // listener without touching selectedCount.
                if (item.isChecked()) {
                    holder.button.setText(R.string.ignore_cancel);
                } else {
                    holder.button.setText(R.string.ignore_add);
                }
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        item.setChecked(!item.isChecked());
                        if (itemChangeListener != null) {
                            itemChangeListener.onItemChanged(position);
                        }
                    }
                });
                holder.button.setVisibility(View.VISIBLE);
                break;
        }
        // MODE_NORMAL, MODE_BUTTON and any value outside the five modes reach here, with the other
        // controls hidden.
        holder.checkBox.setVisibility(View.GONE);
        holder.switchBar.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
        return view;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
        recountSelected();
    }

    public void recountSelected() {
        // A null or empty list returns early and keeps the previous count. Example: three checked
        // items at positions -1, 2 and 4 count as 2.
        if (items == null || items.isEmpty()) {
            return;
        }
        int selectedCount = 0;
        for (AppItem item : items) {
            // Items at -1 count whatever the adapter mode is. Items at 1 or 2 count in any mode.
            if (item.isChecked() && (item.getPosition() == -1 || item.getPosition() == MODE_CHECKBOX
                    || item.getPosition() == MODE_SWITCH)) {
                selectedCount++;
            }
        }
        this.selectedCount = selectedCount;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    static class ItemViewHolder {
        BaiduCheckBox checkBox;
        ImageView icon;
        TextView text;
        TextView title;
        TextView subTitle;
        BaiduSwitch switchBar;
        Button button;
    }

    public interface OnItemChangeListener {
        public void onItemChanged(int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem item = items.get(position);
        // Because && binds tighter than ||, a click toggles when the item is at -1 under
        // MODE_CHECKBOX, when the item itself is at MODE_CHECKBOX, or whenever the adapter is in
        // MODE_SWITCH, whatever the item's own value. Any other click does nothing.
        if (item.getPosition() == -1 && mode == MODE_CHECKBOX || item.getPosition() == MODE_CHECKBOX || mode == MODE_SWITCH) {
            boolean isChecked = !item.isChecked();
            if (isChecked) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            item.setChecked(isChecked);
            // Redrawing after the flip lets getView show the new state; a redrawn switch then
            // meets an item already in that state and does not count it again.
            notifyDataSetChanged();
            if (itemChangeListener != null) {
                itemChangeListener.onItemChanged(position);
            }
        }
    }
}
