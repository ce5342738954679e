/*
 * Completes the SMS row's add-to-black-list flow after the first dialog's OK. If
 * listManager.isBlockedType1 reports the number, a second dialog explains the conflict and
 * MoveToBlackConfirmListener does the move on OK. Otherwise the entry is inserted with list type
 * 0, a success toast shows and the owner is asked to reload.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;

final class IntoBlackConfirmListener implements DialogInterface.OnClickListener {
    final IntoBlackClickListener parent;
    
    IntoBlackConfirmListener(final IntoBlackClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HarassListAdapter adapter = parent.adapter;
        String username = parent.info.name;
        String phoneNumber = parent.info.number;
        if (adapter.listManager.isBlockedType1(phoneNumber)) {
            // The hint is filled with the white-list label first and the black-list label second,
            // the reverse of the order used in the white-list flow.
            String msg = adapter.context.getString(R.string.add_black_white_list_hint, adapter.context.getString(R.string.white_list), adapter.context.getString(R.string.black_list));
            DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_black), msg, 
                    adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                    new MoveToBlackConfirmListener(adapter, phoneNumber, username)).showIfNeeded(true);
        } else {
            // Name is passed before number, matching MoveToBlackConfirmListener.
            adapter.listManager.insertEntry(0, username, phoneNumber);    
            CommonUtils.showToastById(adapter.context, R.string.add_suc);
            adapter.notifyHandler();
        }
    }
}
