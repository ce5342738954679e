/*
 * Opens the delete confirmation for a call row and passes both the record id and the number to
 * DeleteConfirmListener, which in call mode deletes by number.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;

//来电拦截删除点击事件
final class PhoneDeleteClickListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    PhoneDeleteClickListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {
        Logger.debug("holder.delBtn onClick");
        
        int str_id = R.string.sure_about_del_msg;
        // getView attaches this listener only when mode is non-zero, so the phone wording is the
        // one used; the message wording would apply only in mode 0.
        if (adapter.mode != 0) {
            str_id = R.string.sure_about_del_phone;
        }
        DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_delelte), adapter.context.getString(str_id), 
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                new DeleteConfirmListener(adapter, info.id, info.number)).showIfNeeded(true);
    }
}
