/*
 * Handles the confirm button of a dialog that saves a number to a list through BlackWhiteDb. It
 * first deletes the number's existing type-1 match and the record the owner is editing, then
 * inserts the new entry and signals the owner's handler. Finally it either reports or toasts, and
 * closes the owner activity. The owner's recordId and blacklistType decide which of these steps
 * run.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

final class AddNumberClickListener implements DialogInterface.OnClickListener {
    final NumberInterception owner;
    final BlackWhiteDb store;
    final String number;
    final String name;

    AddNumberClickListener(NumberInterception restrictNumberInterception,
            BlackWhiteDb blackWhiteDb, String number, String name) {
        owner = restrictNumberInterception;
        store = blackWhiteDb;
        this.number = number;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 查询出该号码已有的记录并删除
        int matchId = store.findMatchId(1,
                number);
        store.deleteById(matchId);
        // -1 means the owner holds no record id; any other value is deleted as well.
        if (owner.recordId != -1) {
            store.deleteById(owner.recordId);
        }
        // With blacklistType -1 nothing is inserted and the handler is not signalled; only the
        // deletes above take effect.
        if (owner.blacklistType != -1) {
            store.insertEntry(owner.blacklistType,
                    name, number);
            if (owner.messageHandler != null) {
                owner.messageHandler.sendEmptyMessage(2);
                owner.messageHandler.sendEmptyMessage(6);
            }
        }
        // The return value of refreshTitleViews chooses between logging a behavior record and
        // showing the success toast; both paths then close the activity.
        if (owner.refreshTitleViews()) {
            BehaviorDatabase.getInstance(
                    owner.getApplicationContext())
                    .sendRecordNumber("1001013");
        } else {
            CommonUtils.showToastById(owner,
                    R.string.add_suc);
        }
        owner.finish();
        owner.overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }
}
