/*
 * Opens the delete confirmation for an SMS row and hands the record to DeleteConfirmListener,
 * which deletes it when the user presses OK.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;

//短信拦截删除点击事件
final class DeleteClickListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    DeleteClickListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {     
        int str_id = R.string.sure_about_del_msg;
        // The message text follows the adapter mode: mode 0 asks about deleting a message, and any
        // other mode asks about deleting by phone.
        if (adapter.mode != 0) {
            str_id = R.string.sure_about_del_phone;
        }
        // The number is passed as an empty string because in mode 0 DeleteConfirmListener deletes
        // by id and never reads it.
        DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_delelte), adapter.context.getString(str_id), 
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                new DeleteConfirmListener(adapter, info.id, "")).showIfNeeded(true);
    }
}
