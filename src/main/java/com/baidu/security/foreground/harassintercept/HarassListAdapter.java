/*
 * Binds intercept records to list rows in one of two layouts chosen by mode: mode 0 shows
 * intercepted messages and any other value shows intercepted calls. getView fills a cached
 * HarassViewHolder from the BlackWhiteItem at each position and attaches new click listeners.
 * Those listeners share this adapter's package-private context, mode, handler and the two database
 * singletons. After changing data they call notifyHandler so that the owning screen reloads the
 * list. Recycled rows keep the holder built for the layout they were inflated with, so mode has to
 * stay fixed while rows exist.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.SmsPhoneFilterDb;

import java.util.List;

public final class HarassListAdapter extends BaseAdapter {
    /**
     * Labels for call intercept reasons, indexed by interceptReason minus one.
     */
    private String[] reasons;
    private LayoutInflater inflater;
    /**
     * The reference passed in is kept as is, so changes the owner makes to that list show up on
     * the next refresh; elements are cast to BlackWhiteItem in getView.
     */
    private List items;
    /**
     * 0 selects the SMS layout and behaviour; every other value selects the call layout.
     */
    int mode;
    Context context;
    /**
     * May be null: notifyHandler checks for that, but ItemClickListener sends to it without a
     * check.
     */
    Handler handler;
    SmsPhoneFilterDb interceptRecords;
    BlackWhiteDb listManager; 

    public HarassListAdapter(final Context context, List items, int mode, final Handler handler) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        interceptRecords = SmsPhoneFilterDb.getInstance(this.context);
        listManager = BlackWhiteDb.getInstance(this.context);
        this.handler = handler;
        reasons = context.getResources().getStringArray(R.array.phone_intercept_reasons);
    }
    
    /**
     * Called by the row confirm listeners after they change a database, so the list is rebuilt by
     * its owner rather than patched here.
     */
    final void notifyHandler() {
        if (handler != null) {
            // asks the owner to reload the data source
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the BlackWhiteItem.
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // The cast fails if the list holds anything other than BlackWhiteItem objects.
        final BlackWhiteItem info = (BlackWhiteItem)this.items.get(position);

        HarassViewHolder holder = null;
        // A row is inflated only when there is no view to recycle; its child views are looked up
        // once and cached in the holder stored as the view's tag.
        if (convertView == null) {
            if (mode == 0){
                // 短信拦截
                convertView = inflater.inflate(R.layout.harass_intercept_list_item_sms, null);
                holder = new HarassViewHolder(this);
                holder.numberView = (TextView) convertView.findViewById(R.id.phone_number);
                holder.locationView = (TextView) convertView.findViewById(R.id.phone_loc);
                holder.timeView = (TextView) convertView.findViewById(R.id.intercept_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.intercept_sms_content);
                holder.deleteView = (TextView)convertView.findViewById(R.id.sms_delete);
                holder.restoreView = (TextView)convertView.findViewById(R.id.sms_restore);
                holder.intoWhiteView = (TextView)convertView.findViewById(R.id.sms_into_white);
                holder.intoBlackView = (TextView)convertView.findViewById(R.id.sms_into_black);
                holder.smsOperationLayout= (LinearLayout) convertView.findViewById(R.id.sms_operation_layout);
                holder.defraudView = convertView.findViewById(R.id.intercept_defraud);
            } else {
                // 来电拦截
                convertView = inflater.inflate(R.layout.harass_intercept_list_item_phone, null);
                holder = new HarassViewHolder(this);
                holder.numberView = (TextView) convertView.findViewById(R.id.phone_number_and_count);
                holder.countView = (TextView) convertView.findViewById(R.id.phone_number_count);
                holder.modeView = (TextView) convertView.findViewById(R.id.phone_intercept_mode);
                holder.timeView = (TextView) convertView.findViewById(R.id.phone_intercept_time);
                holder.localView = (TextView) convertView.findViewById(R.id.phone_intercept_local);
                holder.deleteView = (TextView) convertView.findViewById(R.id.phone_delete);
                holder.outBlackView = (TextView) convertView.findViewById(R.id.phone_out_black);
                holder.phoneOperationLayout= (RelativeLayout) convertView.findViewById(R.id.phone_operation_layout);
            }
            convertView.setTag(holder);
        } else {
            // A recycled row may still show the action bar that was expanded for its previous
            // item, so that bar is collapsed before binding.
            holder = (HarassViewHolder) convertView.getTag();
            if (mode == 0){
                holder.smsOperationLayout.setVisibility(View.GONE);
            } else {
                holder.phoneOperationLayout.setVisibility(View.GONE);
            }
        }
        if (holder != null) {
            String username = info.name;
            if (mode == 0){
                // SMS rows show the contact name when there is one and fall back to the raw
                // number.
                if (TextUtils.isEmpty(username)) {
                    holder.numberView.setText(info.number);
                } else {
                    holder.numberView.setText(username);
                }
                if (!TextUtils.isEmpty(info.location)) {
                    holder.locationView.setText("(" + info.location + ")");
                } else {
                    holder.locationView.setText("");
                }
                holder.timeView.setText(CommonUtils.formatShortDateTime(info.time));
                holder.contentView.setText(info.content);
                
                holder.intoBlackView.setText(R.string.harass_into_black);
                boolean isPhoneNumber = CallLogManager.isPhoneNumber(info.number);
                // A list button is disabled when the number is already on that list or
                // CallLogManager does not accept it as a phone number. For example, a sender that
                // is not a phone number gets both buttons disabled. Disabled buttons take the
                // first color and enabled ones the second.
                if (info.isInBlackList || !isPhoneNumber) {
                    holder.intoBlackView.setEnabled(false);
                    holder.intoBlackView.setTextColor(Color.parseColor("#44000000"));
                } else {
                    holder.intoBlackView.setEnabled(true);
                    holder.intoBlackView.setTextColor(Color.parseColor("#4d5358"));
                }
                if (info.isInWhiteList || !isPhoneNumber) {
                    holder.intoWhiteView.setEnabled(false);
                    holder.intoWhiteView.setTextColor(Color.parseColor("#44000000"));
                } else {
                    holder.intoWhiteView.setEnabled(true);
                    holder.intoWhiteView.setTextColor(Color.parseColor("#4d5358"));
                }
                
                // The marker is set in both branches so a recycled row does not keep it from its
                // previous item.
                if (6 == info.interceptReason) {
                    //含有诈骗数字
                    holder.defraudView.setVisibility(View.VISIBLE);
                } else {
                    holder.defraudView.setVisibility(View.GONE);
                }
            } else {
                // Call rows fall back to the number when it is a phone number, and to a fixed
                // unknown-number string otherwise.
                if (TextUtils.isEmpty(username)) {
                    if (CallLogManager.isPhoneNumber(info.number)) {
                        username = info.number;
                    } else {
                        username = context.getString(R.string.phone_number_unkownn);
                    }
                }
                holder.numberView.setText(username);
                // A count of 3 shows as (3); a single call shows no count.
                if (info.count > 1) {
                    holder.countView.setText("(" + info.count + ")");
                } else {
                    holder.countView.setText("");
                }
                holder.timeView.setText(CommonUtils.formatShortDateTime(info.time));
                if (!TextUtils.isEmpty(info.location)) {
                    holder.localView.setText(info.location);
                }  else {
                    holder.localView.setText("");
                }              
                // interceptReason must lie between 1 and reasons.length: reason 1 maps to
                // reasons[0], and 0 would throw ArrayIndexOutOfBoundsException.
                holder.modeView.setText(reasons[info.interceptReason - 1]);
                // The same button removes from or adds to the black list. Its label follows the
                // cached flag, while PhoneBlackToggleListener decides the action from the database
                // at click time.
                if (info.isInBlackList) {
                    holder.outBlackView.setText(R.string.harass_out_black);
                } else {
                    holder.outBlackView.setText(R.string.harass_into_black);
                }               
            }
        }
        // Listeners are created on each bind so they capture this position's item and holder, not
        // those of the row's earlier item.
        convertView.setOnClickListener(new ItemClickListener(this, holder, position));
        // SMS rows get delete, restore, white-list and black-list actions; call rows get delete
        // and the black-list toggle.
        if (mode == 0) {
            holder.deleteView.setOnClickListener(new DeleteClickListener(this, info));
            holder.restoreView.setOnClickListener(new RestoreClickListener(this, info));
            holder.intoWhiteView.setOnClickListener(new IntoWhiteClickListener(this, info));
            holder.intoBlackView.setOnClickListener(new IntoBlackClickListener(this, info));
        } else {
            holder.deleteView.setOnClickListener(new PhoneDeleteClickListener(this, info));
            holder.outBlackView.setOnClickListener(new PhoneBlackToggleListener(this, info));
        }
        return convertView;
    }
}
