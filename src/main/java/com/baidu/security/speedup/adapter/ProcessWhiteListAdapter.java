/*
 * Binds ListItem rows, each with an icon, title, subtitle and a button whose text follows the
 * item's checked flag. setItems counts the leading run of checked items, and getView uses that
 * count to place two section headers: one above row 0 and one above the first row after the run.
 * Items without an icon are looked up by their PackageItem MD5 in the ApplicationInfo map taken
 * from WhiteListManager at construction. Button clicks go to a CheckClickListener built on each
 * bind.
 */
package com.baidu.security.speedup.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.PackageItem;
import com.baidu.security.speedup.work.WhiteListManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ProcessWhiteListAdapter extends BaseAdapter {

    /**
     * Length of the run of checked items at the head of the list, counted by setItems; it is also
     * the row index that gets the second header.
     */
    int selectedCount;
    protected Context context;
    protected List items;
    OnItemChangedListener listener;
    private PackageManager packageManager;
    protected Resources resources;
    /**
     * ApplicationInfo entries keyed by MD5 string, used to load icons for items that carry none.
     */
    private HashMap appInfos;

    public ProcessWhiteListAdapter(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        this.appInfos = WhiteListManager.getInstance(this.context).getProcessMap();
        this.packageManager = this.context.getPackageManager();
    }

    public final void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Counts checked items from the start and stops at the first unchecked one; the list must not
     * be null. Example: checked, checked, unchecked, checked gives 2.
     */
    public final void setItems(List items) {
        int mSelectCount = 0;
        this.items = items;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            if (!item.isChecked()) {
                break;
            }
            mSelectCount++;
        }
        this.selectedCount = mSelectCount;
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return ((this.items != null) && (position < this.items.size())) ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        WhiteListItemViewHolder holder = null;
        View view = null;
        if (this.items == null) {
            view = null;
        } else {
            if (this.items.isEmpty()) {
                view = null;
            } else {
                ListItem item = (ListItem) this.items.get(position);
                // A recycled row is reused only when its tag is a WhiteListItemViewHolder.
                if ((convertView != null) && ((convertView.getTag() != null) && ((convertView.getTag() instanceof WhiteListItemViewHolder)))) {
                    holder = (WhiteListItemViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.process_white_list_item_layout, parent, false);
                    holder = new WhiteListItemViewHolder();
                    holder.icon = ((ImageView) view.findViewById(R.id.icon));
                    holder.summaryText = ((TextView) view.findViewById(R.id.sub_title));
                    holder.titleText = ((TextView) view.findViewById(R.id.title));
                    holder.actionButton = ((Button) view.findViewById(R.id.button));
                    holder.divider = view.findViewById(R.id.headview_top);
                    // The header text view is looked up inside the divider container, so hiding
                    // the divider hides the header text too.
                    holder.sizeText = ((TextView) holder.divider.findViewById(R.id.listitem_headview));
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                // Example: with selectedCount 2, row 0 gets the process_white_list_not_ignore
                // header, row 2 the process_white_list_ignore header and row 1 none. With
                // selectedCount 0 the first test fails and row 0 gets the
                // process_white_list_ignore header instead.
                if ((position == 0) && (this.selectedCount != 0)) {
                    holder.sizeText.setText(R.string.process_white_list_not_ignore);
                    holder.divider.setVisibility(View.VISIBLE);
                } else if (position == this.selectedCount) {
                    holder.sizeText.setText(R.string.process_white_list_ignore);
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
                // Only items without an icon are cast to PackageItem and resolved through the MD5
                // map; the icon is hidden when no entry or drawable is found.
                if (item.getIcon() == null) {
                    String Md5 = ((PackageItem) item).getMd5();
                    ApplicationInfo info = (ApplicationInfo) this.appInfos.get(Md5);
                    if (info != null) {
                        // loadIcon runs on each bind of such a row; the drawable is not stored
                        // back on the item.
                        Drawable drawable = info.loadIcon(this.packageManager);
                        if (drawable != null) {
                            holder.icon.setImageDrawable(drawable);
                            holder.icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.icon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                } else {
                    holder.icon.setImageDrawable(item.getIcon());
                    holder.icon.setVisibility(View.VISIBLE);
                }
                String label = item.getPackageName();
                String sub_title = item.getLabel();
                if (label != null) {
                    holder.titleText.setText(item.getPackageName());
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                }
                if (sub_title != null) {
                    holder.summaryText.setText(sub_title);
                    holder.summaryText.setVisibility(View.VISIBLE);
                } else {
                    holder.summaryText.setVisibility(View.GONE);
                }
                if (item.isChecked()) {
                    holder.actionButton.setText(R.string.ignore_cancel);
                } else {
                    holder.actionButton.setText(R.string.ignore_add);
                }
                // A new listener per bind keeps the button tied to the item and position now shown
                // in a recycled row.
                holder.actionButton.setOnClickListener(new CheckClickListener(this, item, position));
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
