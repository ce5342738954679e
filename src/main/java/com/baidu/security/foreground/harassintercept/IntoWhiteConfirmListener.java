/*
 * Completes the add-to-white-list flow for an SMS row. Unlike the black-list path, it checks
 * isBlockedAny. A number found by that check goes through a second dialog and
 * MoveToWhiteConfirmListener, which replaces the existing entry. A number not found is inserted
 * directly with list type 1, followed by a toast and a reload request.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;

final class IntoWhiteConfirmListener implements DialogInterface.OnClickListener {
    final IntoWhiteClickListener parent;
    
    IntoWhiteConfirmListener(final IntoWhiteClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HarassListAdapter adapter = parent.adapter;
        String username = parent.info.name;
        String phoneNumber = parent.info.number;
        if (adapter.listManager.isBlockedAny(phoneNumber)) {
            //该号码已经存在与黑/白名单中
            String msg = adapter.context.getString(R.string.add_black_white_list_hint, adapter.context.getString(R.string.black_list), adapter.context.getString(R.string.white_list));
            DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_white), msg, 
                    adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                    new MoveToWhiteConfirmListener(adapter, phoneNumber, username)).showIfNeeded(true);
        } else {
            //该号码未在黑/白名单中
            adapter.listManager.insertEntry(1, username, phoneNumber);
            CommonUtils.showToastById(adapter.context, R.string.add_suc);
            adapter.notifyHandler();
        }
    }
}
