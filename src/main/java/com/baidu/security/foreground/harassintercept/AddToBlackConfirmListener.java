/*
 * Handles the OK button of the add-to-black-list dialog that PhoneBlackToggleListener opens for a
 * call row. It reads the number and name from that listener's item. When
 * listManager.isBlockedType1 reports the number, it chains a second confirmation whose OK goes to
 * MoveToBlackConfirmListener; otherwise it inserts the entry at once, shows a toast and asks the
 * adapter's owner to reload.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;

final class AddToBlackConfirmListener implements DialogInterface.OnClickListener {
    final PhoneBlackToggleListener parent;
    
    AddToBlackConfirmListener(final PhoneBlackToggleListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HarassListAdapter adapter = parent.adapter;
        String username = parent.info.name;
        String phoneNumber = parent.info.number;
        // The check runs against the database at click time, not against the item's cached flags,
        // so it sees changes made after the row was drawn.
        if (adapter.listManager.isBlockedType1(phoneNumber)) {
            String msg = adapter.context.getString(R.string.add_black_white_list_hint, adapter.context.getString(R.string.white_list), adapter.context.getString(R.string.black_list));
            DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_black), msg, 
                    adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                    new MoveToBlackConfirmListener(adapter, phoneNumber, username)).showIfNeeded(true);
        } else {
            adapter.listManager.insertEntry(0, username, phoneNumber);
            CommonUtils.showToastById(adapter.context, R.string.add_suc); 
            adapter.notifyHandler();  
        }
    }
}
