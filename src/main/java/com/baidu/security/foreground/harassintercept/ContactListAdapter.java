/*
 * Binds ContactRecord lists to rows of the import screens, choosing one of three row layouts from
 * the mode given at construction. Modes 1 and 3 show messages (name or number, location, time,
 * body). Modes 2 and 4 show call log entries (name or number, count and location, time, call
 * direction). Any other mode shows a plain name and number pair. Rows are recycled through
 * ItemViewHolder tags, and since the mode never changes after construction, a recycled row always
 * has the layout its mode needs.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.PhoneNumberLocDB;

import java.util.List;

public final class ContactListAdapter extends BaseAdapter {
    private Context context;
    private List items; // 内容
    private LayoutInflater inflater;
    /**
     * Selects both the row layout in getView and the switch branch that fills it; LoadDataTask
     * passes 3, 4 and 5 for the tabbed view and the import type 1 or 2 for the single list.
     */
    private int mode;

    public ContactListAdapter(Context context, List allList,
                              int importType) {
        this.context = context;
        this.items = allList;
        this.mode = importType;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // Row count follows the list passed in, which the adapter holds by reference, so changes
        // to that list must be followed by notifying the ListView.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the ContactRecord; callers must read the list themselves
        // to get the record.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type;
        ContactRecord item = (ContactRecord) items.get(position);
        View rowView;
        ItemViewHolder holder;
        // A row is inflated only when the list offers no view to reuse; the holder then keeps the
        // looked-up TextViews so later binds skip findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            // Views not set for a layout stay null in the holder, so each switch branch below may
            // only touch the views its own mode found here.
            if (mode == 3 || mode == 1) {
                // 获取list_row的视图布局
                rowView = inflater.inflate(R.layout.import_sms_list_item, null);
                holder.numberView = (TextView) rowView
                        .findViewById(R.id.phone_number);
                holder.locationView = (TextView) rowView
                        .findViewById(R.id.phone_loc);
                holder.timeView = (TextView) rowView
                        .findViewById(R.id.sms_time);
                holder.contentView = (TextView) rowView
                        .findViewById(R.id.sms_content);
            } else if (mode == 4 || mode == 2) {
                rowView = inflater
                        .inflate(R.layout.import_phone_list_item, null);
                holder.numberView = (TextView) rowView
                        .findViewById(R.id.phone_number);
                holder.locationView = (TextView) rowView
                        .findViewById(R.id.phone_loc);
                holder.timeView = (TextView) rowView
                        .findViewById(R.id.phone_time);
                holder.typeView = (TextView) rowView
                        .findViewById(R.id.phone_type);
                holder.modeView = (TextView) rowView
                        .findViewById(R.id.phone_intercept_mode);
            } else {
                // 获取list_row的视图布局
                rowView = inflater
                        .inflate(R.layout.import_contact_list_item, null);
                holder.nameView = (TextView) rowView
                        .findViewById(R.id.contact_name);
                holder.numberView = (TextView) rowView
                        .findViewById(R.id.contact_phone);
            }
            // 将所有需要显示的控件保存在holder对象中
            rowView.setTag(holder);
        } else {
            // A reused row carries the holder that was attached to it when it was first inflated.
            holder = (ItemViewHolder) convertView.getTag();
            rowView = convertView;
        }
        type = mode;
        // holder is null only if a reused view has no tag, and then the row is returned without
        // new text.
        if (holder != null) {
            // Cases 3 and 1 bind identically, as do 4 and 2; the default case handles contacts and
            // any other mode.
            switch (type) {
                case 3:
                    // 以下设置listView的内容，数据从List中获取
                    String phoneLocation = PhoneNumberLocDB.queryLocation(
                            context, item.number);
                    // The contact name, when present, is shown in place of the number.
                    if (TextUtils.isEmpty(item.name)) {
                        holder.numberView.setText(item.number);
                    } else {
                        holder.numberView.setText(item.name);
                    }
                    if (!TextUtils.isEmpty(phoneLocation)) {
                        holder.locationView.setText("(" + phoneLocation + ")");
                    } else {
                        holder.locationView.setText("");
                    }
                    // Dates go through CommonUtils.formatShortDateTime, the same formatter every
                    // mode with a time view uses.
                    holder.timeView.setText(CommonUtils
                            .formatShortDateTime(item.date));
                    holder.contentView.setText(item.body);
                    break;
                case 4:
                    phoneLocation = PhoneNumberLocDB.queryLocation(context,
                            item.number);
                    if (TextUtils.isEmpty(item.name)) {
                        // With no name, a value that CallLogManager.isPhoneNumber rejects is shown
                        // as the unknown-number string.
                        if (CallLogManager.isPhoneNumber(item.number)) {
                            holder.numberView.setText(item.number);
                        } else {
                            holder.numberView
                                    .setText(R.string.phone_number_unkownn);
                        }
                    } else {
                        holder.numberView.setText(item.name);
                    }
                    // The location view joins call count and location: count 3 with location L
                    // gives "(3) L", while count 1 leaves an empty string plus a space, giving "
                    // L".
                    if (item.count > 1) {
                        holder.locationView.setText("(" + item.count + ")");
                    } else {
                        holder.locationView.setText("");
                    }
                    if (!TextUtils.isEmpty(phoneLocation)) {
                        holder.locationView.setText(holder.locationView.getText()
                                + " " + phoneLocation);
                    }
                    holder.timeView.setText(CommonUtils
                            .formatShortDateTime(item.date));
                    // Direction uses the CallLog.Calls type constants; any other type clears the
                    // text so a recycled row loses its old label.
                    if (item.type == CallLog.Calls.OUTGOING_TYPE) {
                        holder.modeView.setText(context.getString(R.string.phone_outcall));
                    } else if (item.type == CallLog.Calls.INCOMING_TYPE) {
                        holder.modeView.setText(context.getString(R.string.phone_incoming));
                    } else if (item.type == CallLog.Calls.MISSED_TYPE) {
                        holder.modeView
                                .setText(context.getString(R.string.phone_unanwser));
                    } else {
                        holder.modeView.setText("");
                    }
                    if (item.blocked && item.type == CallLog.Calls.MISSED_TYPE) { // 如果无应答是黑名单拦截
                        holder.modeView.setText(holder.modeView.getText() + " "
                                + context.getString(R.string.xiang_yi_shegn));
                    }
                    break;
                default:
                    // Relies on the contact layout, where nameView and numberView are the only
                    // views filled.
                    holder.nameView.setText(item.name);
                    holder.numberView.setText(item.number);
                    break;

                // Case 2 repeats case 4 line for line, so a change to call log rows must be made
                // in both branches.
                case 2:
                    phoneLocation = PhoneNumberLocDB.queryLocation(context,
                            item.number);
                    if (TextUtils.isEmpty(item.name)) {
                        if (CallLogManager.isPhoneNumber(item.number)) {
                            holder.numberView.setText(item.number);
                        } else {
                            holder.numberView
                                    .setText(R.string.phone_number_unkownn);
                        }
                    } else {
                        holder.numberView.setText(item.name);
                    }
                    if (item.count > 1) {
                        holder.locationView.setText("(" + item.count + ")");
                    } else {
                        holder.locationView.setText("");
                    }
                    if (!TextUtils.isEmpty(phoneLocation)) {
                        holder.locationView.setText(holder.locationView.getText()
                                + " " + phoneLocation);
                    }
                    holder.timeView.setText(CommonUtils
                            .formatShortDateTime(item.date));
                    if (item.type == CallLog.Calls.OUTGOING_TYPE) {
                        holder.modeView.setText(context.getString(R.string.phone_outcall));
                    } else if (item.type == CallLog.Calls.INCOMING_TYPE) {
                        holder.modeView.setText(context.getString(R.string.phone_incoming));
                    } else if (item.type == CallLog.Calls.MISSED_TYPE) {
                        holder.modeView
                                .setText(context.getString(R.string.phone_unanwser));
                    } else {
                        holder.modeView.setText("");
                    }
                    if (item.blocked && item.type == CallLog.Calls.MISSED_TYPE) {
                        holder.modeView.setText(holder.modeView.getText() + " "
                                + context.getString(R.string.xiang_yi_shegn));
                    }
                    break;

                // Case 1 repeats case 3; keep the two message branches in step.
                case 1:
                    phoneLocation = PhoneNumberLocDB.queryLocation(
                            context, item.number);
                    if (TextUtils.isEmpty(item.name)) {
                        holder.numberView.setText(item.number);
                    } else {
                        holder.numberView.setText(item.name);
                    }
                    if (!TextUtils.isEmpty(phoneLocation)) {
                        holder.locationView.setText("(" + phoneLocation + ")");
                    } else {
                        holder.locationView.setText("");
                    }
                    holder.timeView.setText(CommonUtils
                            .formatShortDateTime(item.date));
                    holder.contentView.setText(item.body);
                    break;
            }
        }
        // Returns the recycled view when one was given, otherwise the freshly inflated row.
        return rowView;
    }
}
