/*
 * Moves a number onto the white list after the conflict dialog is confirmed. findMatchIdForNumber
 * locates the existing entry without a list type, that row is deleted, and the number is
 * reinserted with list type 1 before the toast and reload request.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

final class MoveToWhiteConfirmListener implements DialogInterface.OnClickListener {
    final String number;
    final String name;
    final HarassListAdapter adapter;
    
    MoveToWhiteConfirmListener(final HarassListAdapter adapter, final String number, final String name) {
        this.adapter = adapter;
        this.number = number;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int id = adapter.listManager.findMatchIdForNumber(number);
        adapter.listManager.deleteById(id);

        adapter.listManager.insertEntry(1, name, number);
        CommonUtils.showToastById(adapter.context, R.string.add_suc);
        adapter.notifyHandler();  
    }
}
