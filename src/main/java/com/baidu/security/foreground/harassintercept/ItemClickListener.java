/*
 * Expands or collapses a row's action bar when the row is tapped, using the holder captured when
 * the row was bound. Expanding also sends message 3 to the adapter's handler, so that handler must
 * be non-null before any row is expanded. Collapsing sends nothing.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.Message;
import android.view.View;

import com.baidu.security.common.Logger;

final class ItemClickListener implements View.OnClickListener {
    final int position;
    final HarassViewHolder holder; 
    final HarassListAdapter adapter;
    
    ItemClickListener(final HarassListAdapter adapter, HarassViewHolder holder, 
            int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {     
        if (adapter.mode == 0) {
            if (holder.smsOperationLayout.getVisibility() == View.VISIBLE) {
                holder.smsOperationLayout.setVisibility(View.GONE);
                // Collapsed SMS text is limited to two lines; expanded text may grow to fifty.
                holder.contentView.setMaxLines(2);
            } else {
                holder.smsOperationLayout.setVisibility(View.VISIBLE);
                holder.contentView.setMaxLines(50);
                // tells the owner which item was expanded
                Message msg = adapter.handler.obtainMessage(3);
                // arg1 0 marks an SMS row and arg2 carries the list position; for example, tapping
                // the fourth row sends arg2 = 3.
                msg.arg1 = 0;
                msg.arg2 = position;
                adapter.handler.sendMessage(msg);
            }
        } else {
            if (holder.phoneOperationLayout.getVisibility() == View.VISIBLE){
                holder.phoneOperationLayout.setVisibility(View.GONE);
                Logger.debug("phoneOpt GONE");
            } else {
                Logger.debug("phoneOpt VISIBLE");
                holder.phoneOperationLayout.setVisibility(View.VISIBLE);
                Message msg = adapter.handler.obtainMessage(3);
                // arg1 1 marks a call row, so the owner can tell which layout expanded.
                msg.arg1 = 1;
                msg.arg2 = position;
                adapter.handler.sendMessage(msg);
            }
        }
    }
}
