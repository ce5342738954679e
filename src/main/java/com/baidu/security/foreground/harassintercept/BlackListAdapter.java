/*
 * Feeds a list view with BlackWhiteItem rows. Items of type 21, 22 or 23 are drawn as section
 * titles and every other item as a number row. getView inflates one of two layouts according to
 * getItemViewType, caches the child views in a ViewHolder kept as the row's tag, then fills number
 * rows by item type through bindDetailItem, bindSuffixedItem, bindBlankItem or inline code,
 * toggling the message and phone icons as it goes. Each row's left layout gets an
 * EditItemClickListener and its right layout a RemoveItemClickListener. Those listeners, and
 * ConfirmRemoveListener, read the context, handler and blackMode fields directly.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;

import java.util.List;

public final class BlackListAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can read it. The default false makes removals use the
     * white-list wording and send only handler message 1.
     */
    boolean blackMode = false;
    Context context;
    /**
     * Receives the refresh messages that ConfirmRemoveListener sends after a deletion.
     */
    Handler handler;
    /**
     * Kept exactly as passed in, not copied, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List items;
    private LayoutInflater inflater;

    public BlackListAdapter(Context context, Handler handler, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
    }

    /**
     * Used for types 3, 10 and 11. Shows only the raw number text, with no unknown-number
     * fallback, and hides area, closing text, count and name. A null holder or item leaves the row
     * untouched.
     */
    private static void bindBlankItem(ViewHolder holder, BlackWhiteItem item) {
        if (null != holder && null != item) {
            holder.numberView.setText(item.number);
            holder.areaView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for types 2, 8 and 9. Works like bindBlankItem but appends " *" to the number, so "138"
     * becomes "138 *". An empty number shows the unknown-number string instead.
     */
    private static void bindSuffixedItem(ViewHolder holder, BlackWhiteItem item) {
        if (null != holder && null != item) {
            if (TextUtils.isEmpty(item.number)) {
                holder.numberView.setText(R.string.phone_number_unkownn);
            } else {
                holder.numberView.setText(item.number + " *");
            }
            holder.areaView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        }
    }

    /**
     * True only for types 21, 22 and 23. The item is fetched by index up to three times, so an
     * index outside the list throws before any check.
     */
    private boolean isSectionType(int index) {
        return ((BlackWhiteItem)this.items.get(index)).type == 21
                || ((BlackWhiteItem)this.items.get(index)).type == 22
                || ((BlackWhiteItem)this.items.get(index)).type == 23;
    }

    /**
     * Full binding used for types 0, 6 and 7. Every optional view is first made visible so that a
     * recycled row hidden by an earlier bind comes back. Count and area then hide themselves again
     * when absent.
     */
    private void bindDetailItem(ViewHolder holder, BlackWhiteItem item) {
        if (null != holder && null != item) {
            holder.areaView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(item.number)) {
                holder.numberView.setText(R.string.phone_number_unkownn);
            } else {
                holder.numberView.setText(item.number);
            }
            if (TextUtils.isEmpty(item.name)) {
                holder.nameView.setText(context.getString(R.string.unkownn_name));
            } else {
                holder.nameView.setText(item.name);
            }
            // A count of 3 is shown as "(3)"; zero or a negative count hides the view.
            if (item.count > 0) {
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText("(" + String.valueOf(item.count) + ")");
            } else {
                holder.sizeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.area)) {
                holder.areaView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
                // areaView carries the opening bracket and rightView the R.string.right text, so
                // in this method the two views are always shown and hidden together.
                holder.areaView.setText("(" + item.area);
                holder.rightView.setText(R.string.right);
            } else {
                holder.areaView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Call before a removal is confirmed, since it decides the dialog wording and the handler
     * messages sent after deleting.
     */
    public final void setBlackMode(boolean mode) {
        this.blackMode = mode;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // section titles have no item
        if (isSectionType(position)) {
            return null;
        } else {
            return this.items.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change when items are added or removed above a
        // row.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a section title and 1 a number row. Values must stay in
        // 0..getViewTypeCount()-1, as BaseAdapter requires.
        if (isSectionType(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The type also picks the layout. Any recycled convertView the list view passes back
        // therefore has the matching layout, and its tag holder has the matching fields filled.
        int type = getItemViewType(position);

        // A fresh title row fills only titleView, and a fresh number row fills every field except
        // titleView.
        if (convertView == null) {
            holder = new ViewHolder(this);
            switch (type) {
                case 0:
                    holder = new ViewHolder(this);
                    convertView = inflater.inflate(R.layout.item_black_title, null);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.tv_item_black_title);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_black_number, null);
                    holder.numberView = (TextView) convertView.findViewById(R.id.tv_num);
                    holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
                    holder.areaView = (TextView) convertView.findViewById(R.id.tv_area);
                    holder.rightView = (TextView) convertView.findViewById(R.id.right);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.msgIcon = (ImageView) convertView.findViewById(R.id.iv_msg);
                    holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
                    holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_del);
                    holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.layout_left);
                    holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layout_right);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            // Reuses the holder cached when this row was first inflated, skipping the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        // Picks the title string by item type. Any other type keeps the text a recycled row
        // already had.
        if (type == 0) {
            BlackWhiteItem item = (BlackWhiteItem) this.items.get(position);
            if (null != holder && null != item) {
                switch (item.type) {
                    case 21:
                        holder.titleView.setText(context.getString(R.string.item_black_title_num));
                        break;
                    case 22:
                        holder.titleView.setText(context.getString(R.string.item_black_title_num_seg));
                        break;
                    case 23:
                        holder.titleView.setText(context.getString(R.string.item_black_title_area));
                        break;
                    default:
                        break;
                }
            }
        }

        // Each known number type sets the two icons and then binds the text. An unknown type
        // leaves the recycled row's previous contents in place.
        if (type == 1) {
            BlackWhiteItem item = (BlackWhiteItem) this.items.get(position);
            if (null != holder && null != item) {
                switch (item.type) {
                    case 0:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindDetailItem(holder, item);
                        break;
                    // Type 1 is bound inline, like bindDetailItem but with the count always hidden
                    // and both icons hidden.
                    case 1:
                        if (TextUtils.isEmpty(item.number)) {
                            holder.numberView.setText(R.string.phone_number_unkownn);
                        } else {
                            holder.numberView.setText(item.number);
                        }
                        if (!TextUtils.isEmpty(item.area)) {
                            holder.areaView.setVisibility(View.VISIBLE);
                            holder.rightView.setVisibility(View.VISIBLE);
                            holder.areaView.setText("(" + item.area);
                            holder.rightView.setText(R.string.right);
                        } else {
                            holder.areaView.setVisibility(View.GONE);
                            holder.rightView.setVisibility(View.GONE);
                            holder.areaView.setText("");
                        }
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.sizeView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(item.name)) {
                            holder.nameView.setText(R.string.unkownn_name);
                        } else {
                            holder.nameView.setText(item.name);
                        }

                        holder.msgIcon.setVisibility(View.GONE);
                        holder.phoneIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindSuffixedItem(holder, item);
                        break;
                    case 3:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindBlankItem(holder, item);
                        break;
                    case 6:
                        holder.msgIcon.setVisibility(View.GONE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindDetailItem(holder, item);
                        break;
                    case 7:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.GONE);
                        bindDetailItem(holder, item);
                        break;
                    case 8:
                        holder.msgIcon.setVisibility(View.GONE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindSuffixedItem(holder, item);
                        break;
                    case 9:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.GONE);
                        bindSuffixedItem(holder, item);
                        break;
                    case 10:
                        holder.msgIcon.setVisibility(View.GONE);
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                        bindBlankItem(holder, item);
                        break;
                    case 11:
                        holder.msgIcon.setVisibility(View.VISIBLE);
                        holder.phoneIcon.setVisibility(View.GONE);
                        bindBlankItem(holder, item);
                        break;
                    default:
                        break;
                }
            }
        }

        // Listeners are reattached on every call so that a recycled row acts on its current item.
        // On title rows leftLayout is null, so the exception is caught and no listener is set.
        final BlackWhiteItem item1 = (BlackWhiteItem) this.items.get(position);
        if (null != holder) {
            try {
                holder.leftLayout.setOnClickListener(new EditItemClickListener(this, item1));
            } catch (Exception e) {
            }
        }

        // Same as above for removal. Title rows end up without a listener because rightLayout is
        // null there.
        final BlackWhiteItem item2 = (BlackWhiteItem) this.items.get(position);
        if (null != holder) {
            try {
                holder.rightLayout.setOnClickListener(new RemoveItemClickListener(this, item2));
            } catch (Exception e) {
            }
        }
        return convertView;
    }
}
