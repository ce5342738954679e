/*
 * Moves a number onto the black list after the user confirms the conflict dialog. It looks up the
 * entry's id with findMatchId(1, number), deletes that row, inserts the number with list type 0,
 * shows a toast and asks for a reload.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

final class MoveToBlackConfirmListener implements DialogInterface.OnClickListener {
    final String number;
    final String name;
    final HarassListAdapter adapter;
    
    MoveToBlackConfirmListener(final HarassListAdapter adapter, final String number, final String name) {
        this.adapter = adapter;
        this.number = number;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int id = adapter.listManager.findMatchId(1, number);
        adapter.listManager.deleteById(id);
        
        adapter.listManager.insertEntry(0, name, number);
        CommonUtils.showToastById(adapter.context, R.string.add_suc);
        adapter.notifyHandler();  
    }
}
